/*
 * Shows a subcategory's listings in a list that grows ten rows at a time. It also has buttons to
 * go back or to open all listings on a map, and each row offers directions or details. The name
 * and listings arrive as arguments set by newInstance and are read in onCreate, so onCreateView
 * can rely on them. onCreateView sets the visible window first, then builds the adapter over that
 * prefix of the list, then wires the buttons. Every screen opened from here is pushed onto the
 * "home" tab.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.ListingsAdapter;
import com.obtador.models.ListingModel;
import com.obtador.models.NavigableModel;
import com.obtador.utils.NavigationUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListingsListFragment extends ListFragment {

    private static final String PARAM_NAME = "name";
    private static final String PARAM_LISTINGS = "listings";
    /**
     * Rows added by each press of the more button, and also the size of the first window.
     */
    private static final int ELEMENTS_PORTION = 10;

    private String mSubcategoryName;
    private ArrayList<ListingModel> mListings;
    private ListingsAdapter mAdapter;
    /**
     * Exclusive end of the prefix of mListings that the adapter shows; it stays on the fragment
     * when only the view is rebuilt.
     */
    private int mEndIndex;
    private View mView;

    /**
     * Grows the visible window by ELEMENTS_PORTION and clamps it to the list size. With 23
     * listings the calls give 10, 20, then 23. The more button hides once the window reaches the
     * end, so with exactly 20 listings it hides at 20. Needs mView inflated and mListings set.
     */
    private void incrementEndIndex() {
        mEndIndex = mEndIndex + ELEMENTS_PORTION;
        if (mEndIndex >= mListings.size()) {
            mEndIndex = mListings.size();
            mView.findViewById(R.id.button_more).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the adapter over the first mEndIndex listings, so incrementEndIndex must have run
     * first. subList returns a view backed by mListings, not a copy.
     */
    private void initAdapter() {

        List<ListingModel> data = mListings.subList(0, mEndIndex);

        mAdapter = new ListingsAdapter(getActivity(),
                data, new ListingsAdapter.ItemButtonsClickedListener() {
            @Override
            public void onDirectionsClicked(ListingModel model) {
                // If starting external navigation throws for any reason, the listing is shown on
                // the in-app map on the home tab instead.
                try {
                    LatLng destinationPoint = new LatLng(model.getLatitude(), model.getLongitude());
                    NavigationUtils.startNavigation(getActivity(), destinationPoint.latitude, destinationPoint.longitude);
                } catch (Exception e) {
                    ((MainActivity) getActivity()).pushFragment("home", MapFragment.newInstance(NavigableModel.fromListing(model), true), true);
                }

            }

            @Override
            public void onOverviewClicked(ListingModel model) {
                // Logs the business name to Flurry, then opens the detail screen by listing id.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Business Name", model.getName());
                FlurryAgent.logEvent("Individual Business", map);
                ((MainActivity) getActivity()).pushFragment("home",
                        ListingDetailFragment.newInstance(model.getId()), true);
            }
        });
        setListAdapter(mAdapter);
    }

    private void initListeners() {
        mView.findViewById(R.id.button_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementEndIndex();
                // A new sublist is passed because the old one still ends at the previous index;
                // the notify call makes the list redraw with the added rows.
                mAdapter.setData(mListings.subList(0, mEndIndex));
                mAdapter.notifyDataSetChanged();
                int y = getListView().getHeight();
                int w = getListView().getHeight();
                // Scrolls toward the new last row. Since y and w are both the list height, the
                // offset works out to 0.
                getListView().smoothScrollToPositionFromTop(mAdapter.getCount() - 1, y / 2 - w / 2, 8);
            }
        });


        mView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mView.findViewById(R.id.button_show_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pushFragment("home",
                        MapFragment.newInstance(mSubcategoryName,
                                NavigableModel.fromListings(mListings)), true);

            }
        });
    }

    private void initTitle() {
        ((TextView) mView.findViewById(R.id.text_name))
                .setText(mSubcategoryName);
    }

    /**
     * Keeps the name and listings in the arguments Bundle so they come back when the fragment is
     * recreated; the list goes in as Serializable and comes back by the same key.
     */
    public static ListingsListFragment newInstance(String subcategoryName,
                                                   ArrayList<ListingModel> listings) {

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, subcategoryName);
        bundle.putSerializable(PARAM_LISTINGS, listings);
        ListingsListFragment fragment = new ListingsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mSubcategoryName = bundle.getString(PARAM_NAME);
        // Requires arguments from newInstance, since getArguments returns null when none were set;
        // the cast is unchecked.
        mListings = (ArrayList<ListingModel>) bundle.getSerializable(PARAM_LISTINGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_listings, null);

        // mEndIndex starts at 0 only on first creation; a recreated view takes back the portion
        // added below, so it shows the rows shown before.
        mEndIndex = Math.max(mEndIndex - ELEMENTS_PORTION, 0);
        // Order matters: incrementEndIndex sets mEndIndex and uses mView for the more button,
        // initAdapter reads mEndIndex, and initListeners needs mAdapter in place.
        incrementEndIndex();
        initAdapter();
        initTitle();
        initListeners();

        return mView;
    }
}
