/*
 * Shows the overview of one business listing as collapsible rows, where tapping a mapped header
 * view toggles the visibility of its content view. The ListingDetailModel arrives serialized in
 * the arguments and is read back in onCreate. onCreateView builds the header-to-content map from
 * the fields that are present, fills each row and shows or hides it, then attaches the toggle
 * listeners. Tapping the phone, website, email or address content logs an analytics event and
 * hands off to dialing, the browser, email or navigation. In onDestroyView the collapsed state of
 * each mapped row is written through KeyValueStorageUtils, and onActivityCreated replays it by
 * clicking headers.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.NavigableModel;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.KeyValueStorageUtils;
import com.obtador.utils.NavigationUtils;
import com.obtador.utils.StringUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class OverviewFragment extends BaseFragment {
    private static final String PARAM_DETAIL_MODEL = "detailModel";
    private ListingDetailModel mDetailModel;
    /**
     * Maps each header view id to its content view id and is rebuilt in every onCreateView. It
     * drives both the toggle listeners and the state saved in onDestroyView, so it must be set
     * before either runs.
     */
    private Map<Integer, Integer> mDependencyMap;

    /**
     * The address and hours rows are always mapped. The contact, description, email, slogan and
     * website rows are mapped only when their text is non-empty, which matches the init methods
     * that hide those rows when empty. So a hidden row gets no toggle listener and no saved state.
     */
    private Map<Integer, Integer> buildDependencyMap() {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.text_turn_address, R.id.text_address);
        // The number is tested after reformatting, the same string initNumberTextView tests, so
        // this row is mapped exactly when it is shown.
        String num = StringUtils.reformatPhoneNumber(mDetailModel.getPhoneNumber());
        if (num.length() > 0)
            map.put(R.id.text_turn_contact, R.id.text_contact);
        String descr = mDetailModel.getDescription();
        if (descr.length() > 0)
            map.put(R.id.text_turn_description, R.id.text_description);

        String email = mDetailModel.getEmail();

        if (email.length() > 0)
            map.put(R.id.text_turn_email, R.id.text_email);
        map.put(R.id.text_turn_hours, R.id.text_hours);

        String slogan = mDetailModel.getSlogan();

        if (slogan.length() > 0)
            map.put(R.id.text_turn_tag, R.id.text_tag);

        String site = mDetailModel.getSiteUrl();
        if (site.length() > 0)
            map.put(R.id.text_turn_website, R.id.text_website);

        return map;
    }

    private void initAddressTextView(View view) {
        TextView tvAddress;

        tvAddress = (TextView) view.findViewById(R.id.text_address);

        tvAddress.setText(StringUtils.makeAddressString(mDetailModel.getAddressModel()));
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Business Name", mDetailModel.getName());
                FlurryAgent.logEvent("Business Overview Map",
                        params
                );
                try {
                    // Passing the values through LatLng normalizes them: latitude is clamped to
                    // -90..90 and longitude is wrapped into -180..180, so a stored longitude of
                    // 190 is sent as -170.
                    LatLng coords = new LatLng(mDetailModel.getLatitude(), mDetailModel.getLongitude());
                    NavigationUtils.startNavigation(getActivity(), coords.latitude, coords.longitude);
                } catch (Exception e) {
                    // Fall back to the in-app map when external navigation fails
                    MapFragment frag = MapFragment.newInstance(NavigableModel.fromListingDetail(mDetailModel), false);
                    // The in-app map is pushed only onto the home or favorites tab stack. On any
                    // other tab, the failure leaves the screen unchanged.
                    if (mActivity.getCurrentTabId().equals("home"))
                        mActivity.pushFragment("home", frag, true);
                    else if (mActivity.getCurrentTabId().equals("favorites"))
                        mActivity.pushFragment("favorites", frag, true);
                }

            }
        });
    }

    private void initEmailTextView(View view) {
        final String email = mDetailModel.getEmail();
        // An empty address hides both the header and the content, and no click listener is set.
        // The captured final value is what the intent later receives.
        if (email.length() > 0) {
            view.findViewById(R.id.text_turn_email).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_email).setVisibility(View.VISIBLE);
            TextView tvEmail = (TextView) view.findViewById(R.id.text_email);
            tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Business Name", mDetailModel.getName());
                    FlurryAgent.logEvent("Business Overview Email",
                            params
                    );
                    IntentUtils.email(getActivity(), email);
                }
            });
            tvEmail.setText(StringUtils.makeUnderlined(email));
        } else {
            view.findViewById(R.id.text_turn_email).setVisibility(View.GONE);
            view.findViewById(R.id.text_email).setVisibility(View.GONE);
        }
    }

    private void initListeners(final View view) {
        // Each header gets its own listener, and the content id is looked up in mDependencyMap at
        // click time rather than captured.
        for (final Integer key : mDependencyMap.keySet()) {
            final TextView expanderTextView = (TextView) view.findViewById(key);
            expanderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer expanderViewId = mDependencyMap.get(key);
                    performExpanderClick(view, expanderTextView, expanderViewId);
                }
            });
        }
    }

    private void initNumberTextView(View view) {
        final String phoneNumber = StringUtils.reformatPhoneNumber(mDetailModel.getPhoneNumber());
        // Because the check runs on the reformatted number, a number that reformats to an empty
        // string hides the row just as a missing one does. The reformatted form is also what gets
        // dialed.
        if (phoneNumber.length() > 0) {
            view.findViewById(R.id.text_turn_contact).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_contact).setVisibility(View.VISIBLE);
            TextView tvPhone = (TextView) view.findViewById(R.id.text_contact);
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Business Name", mDetailModel.getName());
                    FlurryAgent.logEvent("Business Overview Phone Number",
                            params
                    );
                    IntentUtils.dial(getActivity(), phoneNumber);
                }
            });
            tvPhone.setText(StringUtils.makeUnderlined(phoneNumber));
        } else {
            view.findViewById(R.id.text_turn_contact).setVisibility(View.GONE);
            view.findViewById(R.id.text_contact).setVisibility(View.GONE);
        }
    }

    private void initSiteTextView(View view) {
        final String site = mDetailModel.getSiteUrl();
        // A non-empty URL is shown underlined and opened as given; an empty one hides both the
        // header and the content.
        if (site.length() > 0) {
            view.findViewById(R.id.text_turn_website).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_website).setVisibility(View.VISIBLE);
            TextView tvSite = (TextView) view.findViewById(R.id.text_website);
            tvSite.setText(StringUtils.makeUnderlined(site));
            tvSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Business Name", mDetailModel.getName());
                    FlurryAgent.logEvent("Business Overview Website",
                            params
                    );
                    IntentUtils.showUrl(getActivity(), site);
                }
            });
        } else {
            view.findViewById(R.id.text_turn_website).setVisibility(View.GONE);
            view.findViewById(R.id.text_website).setVisibility(View.GONE);
        }
    }

    /**
     * Description and slogan rows have no click action. When present, both header and content
     * start visible, so a single click replayed by restoreState collapses a row that was saved as
     * collapsed.
     */
    private void initView(View view) {
        if (mDetailModel.getDescription().length() > 0) {
            view.findViewById(R.id.text_turn_description).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_description).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.text_description)).setText(mDetailModel.getDescription());
        } else {
            view.findViewById(R.id.text_turn_description).setVisibility(View.GONE);
            view.findViewById(R.id.text_description).setVisibility(View.GONE);
        }

        Log.e("Hello", mDetailModel.getSlogan());
        if (mDetailModel.getSlogan().length() > 0) {
            view.findViewById(R.id.text_turn_tag).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_tag).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.text_tag)).setText(mDetailModel.getSlogan());
        } else {
            view.findViewById(R.id.text_turn_tag).setVisibility(View.GONE);
            view.findViewById(R.id.text_tag).setVisibility(View.GONE);
        }
        initNumberTextView(view);
        initSiteTextView(view);
        initEmailTextView(view);
        initAddressTextView(view);
        initWorkingHoursTextView(view);
    }

    /**
     * Hours are always filled and never hidden, whatever the map holds; the formatting is left to
     * StringUtils.
     */
    private void initWorkingHoursTextView(View view) {
        Map<String, String> timeMap = mDetailModel.getWorkingHours();
        TextView tvHours = (TextView) view.findViewById(R.id.text_hours);

        tvHours.setText(StringUtils.makeWorkingHoursString(timeMap));
    }

    /**
     * The model travels in the arguments Bundle under PARAM_DETAIL_MODEL, so a fragment recreated
     * by the system gets it back in onCreate.
     */
    public static OverviewFragment newInstance(ListingDetailModel detailModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DETAIL_MODEL, detailModel);

        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * GONE content becomes VISIBLE and the header shows a minus icon. Any other visibility,
     * VISIBLE or INVISIBLE, becomes GONE and the header shows a plus icon.
     */
    private void performExpanderClick(View rootView, TextView expander, Integer expanderViewId) {
        View expandableView = rootView.findViewById(expanderViewId);
        if (expandableView.getVisibility() == View.GONE) {
            expander.setCompoundDrawablesWithIntrinsicBounds(R.drawable.minus, 0, 0, 0);
            expandableView.setVisibility(View.VISIBLE);
        } else {
            expander.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus, 0, 0, 0);
            expandableView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks each header stored as true, meaning its content was GONE when the view was last
     * destroyed. Nothing identifying the listing is passed to readState or saveState. A failure
     * for one key, such as a null value or a missing view, is swallowed so the remaining keys are
     * still processed.
     */
    private void restoreState() {
        Map<Integer, Boolean> map = KeyValueStorageUtils.readState(getActivity());
        View rootView = getView();
        for (Integer key : map.keySet()) {
            try {
                Boolean value = map.get(key);
                if (value) {
                    rootView.findViewById(key).performClick();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() is non-null and the header listeners are
        // already attached when the clicks are replayed.
        restoreState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mDetailModel = (ListingDetailModel) bundle.getSerializable(PARAM_DETAIL_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, null);
        // Built before initListeners, which iterates over it.
        mDependencyMap = buildDependencyMap();
        initView(rootView);
        initListeners(rootView);
        // A clickable root consumes taps, so they do not fall through to views beneath this
        // fragment.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        View rootView = getView();
        for (Integer expanderId : mDependencyMap.keySet()) {
            // Stores true when a row's content is GONE, which is the value restoreState turns back
            // into a click.
            map.put(expanderId, rootView.findViewById(mDependencyMap.get(expanderId)).getVisibility() == View.GONE);
        }
        KeyValueStorageUtils.saveState(map, getActivity());
    }
}
