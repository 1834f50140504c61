/*
 * Builds a Google Maps screen from fragment arguments. A static factory packs one place, a list of
 * places, an event list or a near-me list into a Bundle, and onCreate unpacks it into the mode
 * flags and model fields. onCreateView inflates the shared layout, fills the title-to-model lookup
 * used by the info-window adapter, and sets up the switch and back buttons. onActivityCreated then
 * draws the markers and, in single or near-me mode, starts GPS updates whose fixes are handed to a
 * Navigator. Marker snippets carry either a listing id or an "eventpos" index, which the
 * info-window click handler decodes to open a detail screen, and onDestroyView stops the location
 * updates.
 */
package com.obtador.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.adapters.NavigableInfoWindowAdapter;
import com.obtador.models.EventModel;
import com.obtador.models.ListingModel;
import com.obtador.models.NavigableModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tyczj.mapnavigator.Navigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map screen with four argument modes: a single place (PARAM_IS_SINGLE), a list of places, an
 * event list, and the near-me list (PARAM_NEAR_ME), which also shows the device's position. The
 * near-me flag (mIsNearMeMode) is checked before mIsSingleMode everywhere, so it overrides the
 * single-place path.
 */
public class MapFragment extends BaseFragment {

    private static final String ENABLE_SWITCHER = "enableSwitcher";
    private static final String PARAM_NAVIGABLE_MODELS = "navigableModels";
    private static final String PARAM_NAVIGABLE_MODEL = "navigableModel";
    private static final String PARAM_IS_SINGLE = "isSingle";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_NEAR_ME = "singlemode";
    /**
     * Held in a static field, so the same view reference outlives any one instance; inflateView
     * detaches it from its old parent before replacing it.
     */
    private static View sView;
    private NavigableModel mNavigableModel;
    /**
     * Latest device position; it is overwritten on each GPS fix before directions are requested.
     */
    protected LatLng latlng;
    private EventModel eventModel;
    private String mTitle;
    private GoogleMap mMap;
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private List mNavigableModels;
    List eventsList;
    /**
     * Title-to-model lookup shared with NavigableInfoWindowAdapter. It is keyed by title, so when
     * two models share a title only the last one put is kept.
     */
    private Map mNameModel = new HashMap();
    private boolean mIsSingleMode;
    private boolean mIsEnableSwitcher;
    private boolean mIsNearMeMode;
    ArrayList<ListingModel> redirectList;

    /**
     * Models without an id get the snippet "eventpos" plus their list index (index 3 gives
     * "eventpos3"), which the info-window click handler parses back to find the event in
     * eventsList. Models with an id carry that id as the snippet instead.
     */
    private void addToMap(NavigableModel navigableModel, int position) {
        if (navigableModel.getId() == null) {
            LatLng latlng = new LatLng(navigableModel.getLatitude(), navigableModel.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().title(navigableModel.getTitle()).position(latlng).snippet("eventpos" + position);
            mMap.addMarker(markerOptions);
        } else {
            LatLng latlng = new LatLng(navigableModel.getLatitude(), navigableModel.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().title(navigableModel.getTitle()).position(latlng).snippet(navigableModel.getId());
            mMap.addMarker(markerOptions);
        }

    }

    /**
     * Single-place variant: the snippet is always the model's id, with no "eventpos" index
     * fallback.
     */
    private void addToMap(NavigableModel navigableModel) {
        LatLng latlng = new LatLng(navigableModel.getLatitude(), navigableModel.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions().title(navigableModel.getTitle()).position(latlng).snippet(navigableModel.getId());
        mMap.addMarker(markerOptions);
    }

    /**
     * Each GPS fix stores the device position in latlng and asks a Navigator to draw directions
     * from there to mNavigableModel on mMap. Any exception is printed and dropped, so the listener
     * keeps receiving later fixes; the other three callbacks do nothing.
     */
    private LocationListener buildLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
				try {

				latlng = new LatLng(location.getLatitude(),
                    location.getLongitude());
				final LatLng end = new LatLng(mNavigableModel.getLatitude(),
                        mNavigableModel.getLongitude());
				final Navigator nav = new Navigator(mMap, latlng, end);
				nav.findDirections(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * Passes each list index to addToMap, so that event markers can be matched back to their
     * position in eventsList.
     */
    private void fillMapByList() {
        for (int i = 0; i < mNavigableModels.size(); i++) {
            NavigableModel navigableModel = (NavigableModel) mNavigableModels.get(i);
            addToMap(navigableModel, i);
        }
    }

    /**
     * Returns null when Play services reports anything other than SUCCESS, and every caller treats
     * null as having no map. Otherwise it finds the nested SupportMapFragment through the
     * activity's fragment manager, then installs the click handler and the title-keyed info-window
     * adapter.
     */
    private GoogleMap getMap() {
        GoogleMap googleMap = null;
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (isAvailable != ConnectionResult.SUCCESS) {
            Log.v(MapFragment.class.toString(), "Google Play services is not available");
        } else {
            SupportMapFragment supportMapFragment =
                    (SupportMapFragment) mActivity
                            .getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_map);
            googleMap = supportMapFragment.getMap();
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Snippet routing works as follows. A snippet without "eventpos" is a listing
                    // id and opens ListingDetailFragment. An "eventpos" snippet opens the single
                    // eventModel if one was passed, or otherwise the indexed entry of eventsList.
                    // A null snippet opens eventModel when it is set.
                    if (marker.getSnippet() != null) {

                        if (!marker.getSnippet().contains("eventpos")) {

                            ListingDetailFragment listingDetailFragment =
                                    ListingDetailFragment.newInstance(marker.getSnippet());
                            mActivity.pushFragment(
                                    "home", listingDetailFragment, true);
                        } else {

                            if (eventModel != null) {

                                EventDetailFragment eventDetailFragment =
                                        EventDetailFragment.newInstance(eventModel);
                                mActivity.pushFragment(
                                        "events", eventDetailFragment, true);

                            } else {
                                if (eventsList != null) {
                                    // the snippet carries the event's position in the list
                                    Integer index = Integer.parseInt(marker.getSnippet().replace("eventpos", ""));
                                    // The parsed index is used directly on eventsList, so it only
                                    // finds the right event while the navigable models were built
                                    // in the same order as eventsList; for example, "eventpos2"
                                    // opens eventsList.get(2).
                                    EventModel eventData = (EventModel) eventsList.get(index);
                                    EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(eventData);
                                    mActivity.pushFragment(
                                            "events", eventDetailFragment, true);

                                }
                            }


                        }

                    } else {
                        if (eventModel != null) {
                            EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(eventModel);
                            mActivity.pushFragment("events", eventDetailFragment, true);
                        }
                    }

                }
            });
            // The adapter gets mNameModel itself, which initNameModel already filled during
            // onCreateView.
            googleMap.setInfoWindowAdapter(new NavigableInfoWindowAdapter(mNameModel, mActivity));
        }
        return googleMap;
    }

    /**
     * Detaches the previous static view from its parent, then replaces it with a fresh inflation.
     * An InflateException is swallowed, which leaves sView holding the earlier view.
     */
    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        if (sView != null) {
            ViewGroup parent = (ViewGroup) sView.getParent();
            if (parent != null) {
                parent.removeView(sView);
            }
        }
        try {
            sView = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
        }
    }

    private void initMap() {
        if (mIsNearMeMode) {
            initMapForList();
        } else {
            if (mIsSingleMode) {
                initMapForSingle();
            } else {
                initMapForList();
            }
        }
    }

    /**
     * Clears old markers first; with an empty list nothing more is drawn and the camera is not
     * moved.
     */
    private void initMapForList() {
        mMap = getMap();
        if (mMap != null) {
            mMap.clear();
            if (mNavigableModels.size() > 0) {
                if (mIsNearMeMode) {

                    // In near-me mode the device pin is added and the camera is centred on it when
                    // GPSTracker can give a location; otherwise the tracker shows its settings
                    // alert.
                    GPSTracker tracker = new GPSTracker(this);

                    // check if GPS enabled
                    if (tracker.canGetLocation()) {

                        LatLng myLocation = new LatLng(tracker.getLatitude(), tracker.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions().title("My Location").position(myLocation);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                        mMap.addMarker(markerOptions);

                        moveCamera(tracker.getLatitude(), tracker.getLongitude());
                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        tracker.showSettingsAlert();
                    }
                    // This runs whether or not a location was found, so the places still appear
                    // when GPS is off.
                    fillMapByList();


                } else {


                    NavigableModel navigableModel = (NavigableModel) mNavigableModels.get(0);
                    // For a plain list the camera starts on the first model.
                    moveCamera(navigableModel.getLatitude(), navigableModel.getLongitude());
                    fillMapByList();
                }
            }
        }
    }

    /**
     * Clears the map, centres on the one model at zoom 11 and marks it with its id as the snippet.
     */
    private void initMapForSingle() {
        mMap = getMap();
        if (mMap != null) {
            mMap.clear();
            moveCamera(mNavigableModel.getLatitude(), mNavigableModel.getLongitude());
            addToMap(mNavigableModel);
        }
    }

    /**
     * Runs from onCreateView, so the lookup is already full when getMap later builds the adapter.
     * Near-me and list modes add every model, while single mode adds only mNavigableModel.
     */
    private void initNameModel() {
        if (mIsNearMeMode) {
            for (Object object : mNavigableModels) {
                NavigableModel navigableModel = (NavigableModel) object;
                mNameModel.put(navigableModel.getTitle(), navigableModel);
            }
        } else {
            if (mIsSingleMode) {
                mNameModel.put(mNavigableModel.getTitle(), mNavigableModel);
            } else {
                for (Object object : mNavigableModels) {
                    NavigableModel navigableModel = (NavigableModel) object;
                    mNameModel.put(navigableModel.getTitle(), navigableModel);
                }
            }
        }
    }

    /**
     * Location tracking starts only in near-me or single mode. List mode never creates a
     * LocationManager, so mLocationListener stays null there.
     */
    private void initNavigator() {
        if (mIsNearMeMode) {
            mLocationManager = (LocationManager) mActivity
                    .getSystemService(Context.LOCATION_SERVICE);
            // Updates are requested only while the GPS provider is enabled; each fix asks for
            // directions. Updates fire at most every 5000 ms and after 11 m of movement.
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationListener = buildLocationListener();
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                        11, mLocationListener);
            }
        } else {
            if (mIsSingleMode) {
                mLocationManager = (LocationManager) mActivity
                        .getSystemService(Context.LOCATION_SERVICE);
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mLocationListener = buildLocationListener();
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                            11, mLocationListener);
                }
            }
        }
    }

    /**
     * Shows the given button and makes a tap on it perform the activity's back action.
     */
    private void initSwitcher(int viewId) {
        View switcher = sView.findViewById(viewId);
        switcher.setVisibility(View.VISIBLE);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Single mode, which near-me also sets with the switcher off, lets ENABLE_SWITCHER choose
     * switch-listings over back. List mode always shows switch-listings. Whichever button is
     * shown, the other is hidden.
     */
    private void initSwitchers() {
        if (mIsSingleMode) {
            if (mIsEnableSwitcher) {
                initSwitcher(R.id.button_switch_listings);
                sView.findViewById(R.id.button_back).setVisibility(View.GONE);
            } else {
                initSwitcher(R.id.button_back);
                sView.findViewById(R.id.button_switch_listings).setVisibility(View.GONE);
            }
        } else {
            initSwitcher(R.id.button_switch_listings);
            sView.findViewById(R.id.button_back).setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        TextView textName = (TextView) sView.findViewById(R.id.text_name);
        textName.setText(mTitle);
    }

    /**
     * Every camera move in this class goes through here, always at zoom 11.
     */
    private void moveCamera(double latitude, double longitude) {
        LatLng latlng = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 11));
    }

    /**
     * Both branches store the single-place flag and ENABLE_SWITCHER. Only showMarker also stores
     * the EventModel itself under "eventModel", which lets an info-window click open
     * EventDetailFragment.
     */
    public static MapFragment newInstance(EventModel eventModel, boolean showBackButton, boolean showMarker) {

        Bundle args = new Bundle();
        NavigableModel navigableModel = NavigableModel.fromEvent(eventModel);
        args.putString(PARAM_TITLE, navigableModel.getTitle());
        args.putSerializable(PARAM_NAVIGABLE_MODEL, navigableModel);
        if (showMarker) {
            args.putBoolean(PARAM_IS_SINGLE, true);
            args.putBoolean(ENABLE_SWITCHER, showBackButton);
            args.putSerializable("eventModel", eventModel);

        } else {
            args.putBoolean(PARAM_IS_SINGLE, true);
            args.putBoolean(ENABLE_SWITCHER, showBackButton);

        }

        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Stores no event, so a click on this marker's info window has no eventModel fallback and
     * routes only by snippet.
     */
    public static MapFragment newInstance(NavigableModel navigableModel, boolean showBackButton) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, navigableModel.getTitle());
        args.putSerializable(PARAM_NAVIGABLE_MODEL, navigableModel);
        args.putBoolean(PARAM_IS_SINGLE, true);
        args.putBoolean(ENABLE_SWITCHER, showBackButton);
        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Keeps the raw event list alongside its navigable conversion, so "eventpos" snippets can be
     * mapped back to events. The list must be Serializable or the cast throws ClassCastException.
     */
    public static MapFragment newInstance(String title, List eventsList) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putSerializable("eventsList", (Serializable) eventsList);
        args.putSerializable(PARAM_NAVIGABLE_MODELS, NavigableModel.fromEvents(eventsList));
        args.putBoolean(PARAM_IS_SINGLE, false);
        args.putBoolean(ENABLE_SWITCHER, true);


        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }


    /**
     * A plain list of places with the switcher on. No event list is stored, so "eventpos" markers
     * from id-less models lead nowhere on click.
     */
    public static MapFragment newInstance(String title, ArrayList<NavigableModel> navigableModelList) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putSerializable(PARAM_NAVIGABLE_MODELS, navigableModelList);
        args.putBoolean(PARAM_IS_SINGLE, false);
        args.putBoolean(ENABLE_SWITCHER, true);

        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Sets both the near-me flag and PARAM_IS_SINGLE. Because the near-me flag wins, the list and
     * location-tracking path is used, not the single-place one.
     */
    public static MapFragment newInstance(String title, ArrayList<NavigableModel> navigableModelList, boolean nearMe, ArrayList<ListingModel> listingModels) {
        // ENABLE_SWITCHER false makes initSwitchers show the back button, and listingModels is
        // read back into redirectList under "list1".
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putSerializable(PARAM_NAVIGABLE_MODELS, navigableModelList);
        args.putBoolean(PARAM_IS_SINGLE, true);
        args.putBoolean(PARAM_NEAR_ME, nearMe);
        args.putBoolean(ENABLE_SWITCHER, false);
        args.putSerializable("list1", listingModels);

        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mIsSingleMode = args.getBoolean(PARAM_IS_SINGLE);
        mTitle = args.getString(PARAM_TITLE);
        mIsNearMeMode = args.getBoolean(PARAM_NEAR_ME);
        // The chain gives "list1" priority over "eventsList", and "eventsList" priority over
        // "eventModel"; each factory stores at most one of the three.
        if (args.containsKey("list1")) {

            redirectList = (ArrayList<ListingModel>) args.getSerializable("list1");

        } else if (args.containsKey("eventsList")) {

            eventsList = (List) args.getSerializable("eventsList");
        } else if (args.containsKey("eventModel")) {

            eventModel = (EventModel) args.getSerializable("eventModel");
        }
        // Near-me reads the list and switcher flag, and single mode reads one model. List mode
        // reads only the list and leaves mIsEnableSwitcher false, which initSwitchers does not
        // consult in that mode.
        if (mIsNearMeMode) {
            mNavigableModels = (List) args.getSerializable((PARAM_NAVIGABLE_MODELS));
            mIsEnableSwitcher = args.getBoolean(ENABLE_SWITCHER);
        } else {
            if (mIsSingleMode) {
                mNavigableModel = (NavigableModel) args
                        .getSerializable(PARAM_NAVIGABLE_MODEL);
                mIsEnableSwitcher = args.getBoolean(ENABLE_SWITCHER);
            } else {
                mNavigableModels = (List) args.getSerializable(PARAM_NAVIGABLE_MODELS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation must come first, because the switchers and the title look their views up in
        // sView.
        inflateView(inflater, container);
        initNameModel();
        initSwitchers();
        initTitle();
        return sView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initMap runs before initNavigator, so mMap is set before any location fix hands it to a
        // Navigator.
        initMap();
        initNavigator();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This checks only mIsSingleMode, but the near-me path sets it too, so its listener
        // is also removed here.
        if (mIsSingleMode && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
}
