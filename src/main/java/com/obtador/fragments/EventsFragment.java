/*
 * Shows one category's events in a list, downloaded through ApiCore with the category id, state
 * id, city id and date range taken from the arguments. newInstance packs these values into a
 * Bundle, onCreate reads them back, and onCreateView starts the download and wires the back and
 * map buttons. When the reply arrives, notifyAdapter wraps the list in an EventsAdapter whose row
 * callbacks open a share dialog, a detail screen or navigation. The host must be MainActivity,
 * which supplies the download dialog, the fragment stack and dialog display.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.EventsAdapter;
import com.obtador.core.ApiCore;
import com.obtador.models.EventCategoryModel;
import com.obtador.models.EventModel;
import com.obtador.utils.NavigationUtils;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

public class EventsFragment extends ListFragment {
	private static final String PARAM_CATEGORY_MODEL = "categoryModel";
	
	private MainActivity mActivity;
	private EventCategoryModel mCategoryModel;
	private EventsAdapter mAdapter;
	/**
	 * Null until the first successful download; it also acts as the flag that stops initEvents
	 * from requesting again.
	 */
	private List mEventModels;
	String stateid, cityid;
	private String date_from,date_to;
	
	/**
	 * Runs on every onCreateView but only requests while the list is null, so a recreated view of
	 * the same instance reuses the loaded list; after an error the list stays null and the next
	 * view creation tries again.
	 */
	private void initEvents() {
		if (mEventModels == null) {
			mActivity.showDownloadDialogFragment();
			ApiCore.getEvents(mCategoryModel.getId(),stateid,cityid,date_from,date_to, getActivity(),
					new ApiCore.OnEventsDownloadedListener() {
						
						@Override
						public void onDownloaded(final List eventModels) {
							mActivity.dismissDownloadDialogFragment();
							mEventModels = eventModels;
							notifyAdapter();
							// A successful but empty reply still installs an empty adapter, then
							// tells the user nothing was found.
							if (eventModels.size() < 1) {
								ToastUtils.show(mActivity, "No events found");
							}
						}
					}, new ApiCore.OnErrorListener() {
						
						@Override
						public void onError(String error) {
							mActivity.dismissDownloadDialogFragment();
							ToastUtils.show(getActivity(), error);
						}
					});
		}
	}
	
	private void initListeners(final View view) {
		final View btnBack = view.findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});
		
		final View btnMap = view.findViewById(R.id.button_show_map);
		btnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Show all events of the category on the map
				final MapFragment mapFragment = 
						MapFragment.newInstance(mCategoryModel.getName(), mEventModels);
				// The map receives mEventModels as it stands, which is null until a download has
				// succeeded.
				mActivity.pushFragment("events", mapFragment, true);
			}
		});
	}
	
	private void initTitle(View view) {
		final TextView textCategoryName = (TextView) view.findViewById(R.id.text_name);
		textCategoryName.setText(mCategoryModel.getName());
	}
	
	/**
	 * Values go into the arguments Bundle rather than fields so they come back when the system
	 * recreates the fragment; onCreate reads them under the same keys.
	 */
	public static EventsFragment newInstance(final EventCategoryModel eventCategoryModel,final String stateid,final String cityid,final String date_from,final String date_to) {
		final Bundle args = new Bundle();
		args.putSerializable(PARAM_CATEGORY_MODEL, eventCategoryModel);
		args.putString("stateid", stateid);
		args.putString("cityid", cityid);
		args.putString("date_from", date_from);
		args.putString("date_to", date_to);
		final EventsFragment eventsFragment = new EventsFragment();
		eventsFragment.setArguments(args);
		return eventsFragment;
	}

	
	/**
	 * Builds a fresh adapter over mEventModels on each call and installs it as the list adapter;
	 * the callbacks answer a row's share, overview and directions buttons.
	 */
	private void notifyAdapter() {
		mAdapter = new EventsAdapter(getActivity(), mEventModels, new EventsAdapter.ItemButtonsClickedListener() {
			
			@Override
			public void onShareClicked(EventModel model) {
				// The share dialog gets the venue URL as link, the logo URL as picture and the
				// venue name as address, with the share type fixed to "Event".
				ShareChooserDialogFragment shareChooserDialogFrag = new ShareChooserDialogFragment(); 
				 shareChooserDialogFrag.setLink(model.getVenueUrl()); 
				 shareChooserDialogFrag.setTitle(model.getTitle()); 
				 shareChooserDialogFrag.setText(model.getDescription()); 
				 shareChooserDialogFrag.setPicture(model.getLogoUrl()); 
				 shareChooserDialogFrag.setTime(model.getStartTime()); 
				 shareChooserDialogFrag.setAddress(model.getVenueName()); 
				 shareChooserDialogFrag.setTypeOfShare("Event"); 
				 shareChooserDialogFrag.setProperty("object"); 
				 mActivity.showDialog(shareChooserDialogFrag); 
			}
			
			@Override
			public void onOverviewClicked(EventModel model) {
				final EventDetailFragment detailFragment = 
						EventDetailFragment.newInstance(model);
				HashMap<String, String> eventlog = new HashMap<String, String>();
	            eventlog.put("Event Name", model.getTitle());
	            // Logs the event title to Flurry under "Subcategory Event" before the detail
	            // screen is pushed.
	            FlurryAgent.logEvent("Subcategory Event", eventlog);
				mActivity.pushFragment("events", detailFragment, true);
			}
			
			@Override
			public void onDirectionsClicked(EventModel model) {
				// Any exception thrown inside this block sends the user to a map fragment for this
				// one event instead.
				try {
	            	// Start navigation for particular event
					final LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());
					NavigationUtils.startNavigation(getActivity(), 
							latLng.latitude, latLng.longitude);
					HashMap<String, String> eventlog = new HashMap<String, String>();
					eventlog.put("Event Map", model.getCityName());
					FlurryAgent.logEvent("Event Map", eventlog);
	            } catch (Exception e) {
	            	// Fallback - start map
	            	final MapFragment mapFragment = 
	            				MapFragment.newInstance(model, true, true);
	            	mActivity.pushFragment("events", mapFragment, true);
	            }
			}
		});
		setListAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	// ===========================================================
	// Overriden methods
	// ===========================================================

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity is MainActivity.
		mActivity = (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategoryModel = (EventCategoryModel) getArguments().getSerializable(
				PARAM_CATEGORY_MODEL);
		stateid=getArguments().getString("stateid");
		cityid=getArguments().getString("cityid");
		date_from=getArguments().getString("date_from");
		date_to=getArguments().getString("date_to");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_events, null);
		// initEvents relies on mActivity from onAttach and mCategoryModel from onCreate, both set
		// before this method runs.
		initEvents();
		initTitle(view);
		initListeners(view);
		// A clickable root consumes touches on its empty areas, so they do not reach views beneath
		// this fragment.
		view.setClickable(true);
		return view;
	}
}
