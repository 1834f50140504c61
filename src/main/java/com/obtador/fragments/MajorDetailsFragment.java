/*
 * Shows a listing's detail screen: a header with call, share and favorite buttons and an
 * open/closed badge, a pager that switches between photos and video, and a horizontal strip of
 * sections. The listing id and detail model come from arguments read in onCreate. onCreateView
 * wires the header, loads photos into the pager, then builds the section strip and clicks its
 * first item. The OnSectionSelectedListener methods either swap the minor fragment and move the
 * highlight, or push a screen onto whichever of the home, favorites or settings tabs is current.
 * Adding to favorites goes through a login dialog when no user is signed in.
 */
package com.obtador.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtador.R;
import com.obtador.adapters.NoVideoPageAdapter;
import com.obtador.adapters.PhotoPageAdapter;
import com.obtador.adapters.SectionsAdapter;
import com.obtador.adapters.VideoPageAdapter;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.UserModel;
import com.obtador.sections.Section;
import com.obtador.sections.SectionsFactory;
import com.obtador.users.CurrentUser;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.StringUtils;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lucasr.twowayview.TwoWayView;

public class MajorDetailsFragment extends BaseFragment implements Section.OnSectionSelectedListener {

    private static final String PARAM_DETAIL_MODEL = "detailModel";
    private static final String LISTING_ID = "listingId";
    /**
     * Index of the overview section in the strip; it is clicked in code when the view is built.
     */
    private static final int OVERVIEW_POSITION = 0;

    private String mListingId;
    private View mView;

    private ListingDetailModel mDetailModel;
    /**
     * Section currently highlighted, kept so the next selection can clear it; null until the first
     * selection.
     */
    private Section mLastSelectedSection;

    /**
     * True while the pager shows photos; the switcher button flips it on each click.
     */
    private Boolean mIsPhotosShowing = true;


    /**
     * Asks the section for a fragment built from the detail model and hands it to the activity's
     * replaceMinorFragment.
     */
    private void behaveClick(Section section) {
        Fragment fragment = section.getFragment(mDetailModel);
        mActivity.replaceMinorFragment(fragment);
    }

    /**
     * Keeps at most one section highlighted by clearing the previous one before marking the new
     * one; choosing the same section again leaves it selected.
     */
    private void changeSelectedItem(Section section) {
        if (mLastSelectedSection != null) {
            mLastSelectedSection.setSelected(false);
        }

        section.setSelected(true);
        mLastSelectedSection = section;
    }

    /**
     * The menu image url is passed to SectionsFactory only when the model reports a menu;
     * otherwise the shorter overload is used.
     */
    private SectionsAdapter buildSectionAdapter() {
        List<Section> sections;
        if (mDetailModel.isMenuPresent()) {
            sections = SectionsFactory.getSections(mListingId, mDetailModel,
                    mDetailModel.getMenuImageUrl(), this);
        } else {
            sections = SectionsFactory.getSections(mListingId, mDetailModel, this);
        }

        return new SectionsAdapter(getActivity(), sections);
    }

    /**
     * Sends the favorite request for this listing and user. On success it logs the business name
     * to Flurry and toasts the returned message; on error it toasts the error message.
     */
    private void addToFavorite(UserModel user) {

        ApiCore.addToFavorites(mListingId, user.getId(), mActivity, new ApiCore.OnListingFavoriteListener() {
            @Override
            public void onFavourite(String message) {
                Map<String, String> fav = new HashMap<String, String>();
                fav.put("Favourite Saved", mDetailModel.getName());
                FlurryAgent.logEvent("Business saved to favorites",fav);
                ToastUtils.show(mActivity, message);
            }
        }, new ApiCore.OnErrorListener() {
            @Override
            public void onError(String message) {
                ToastUtils.show(mActivity, message);
            }
        });
    }

    private void initListeners() {
        mView.findViewById(R.id.button_listing_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> dial = new HashMap<String, String>();
                dial.put("Business Name", mDetailModel.getName());
                FlurryAgent.logEvent("Business Call Button used", dial);
                IntentUtils.dial(getActivity(), mDetailModel.getPhoneNumber());
            }
        });

        mView.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareChooserDialogFragment shareChooserDialogFragment = new ShareChooserDialogFragment();
                shareChooserDialogFragment.setLink(mDetailModel.getSiteUrl());
                shareChooserDialogFragment.setTitle(mDetailModel.getName());
                shareChooserDialogFragment.setText(mDetailModel.getDescription());
                shareChooserDialogFragment.setAddress(StringUtils
                        .makeAddressString(mDetailModel.getAddressModel()).toString());
                shareChooserDialogFragment.setNumber(mDetailModel.getPhoneNumber());
                shareChooserDialogFragment.setTypeOfShare("Business");
                // The first image is attached only when the url list is non-null and non-empty;
                // otherwise no picture is set on the share dialog.
                if (mDetailModel.getImagesUrls() != null &&
                        !mDetailModel.getImagesUrls().isEmpty())
                    shareChooserDialogFragment.setPicture(mDetailModel.getImagesUrls().get(0));
                shareChooserDialogFragment.setProperty("object");

                mActivity.showDialog(shareChooserDialogFragment);
            }
        });

        mView.findViewById(R.id.button_add_to_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A signed-in user saves at once; otherwise the auth dialog is shown, and its
                // login callback takes the UserModel from args[0] and then saves.
                CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();
                if (currentUser.isAuthorized()) {
                    addToFavorite(currentUser.getModel());
                } else {

                    AuthChooserDialogFragment authChooserDialogFragment = new AuthChooserDialogFragment();
                    authChooserDialogFragment.setOnLoginCallback(new Actionable() {
                        @Override
                        public void perform(Object[] args) {
                            UserModel user = (UserModel) args[0];
                            addToFavorite(user);
                        }
                    });

                    mActivity.showDialog(authChooserDialogFragment);
                }
            }
        });

        View viewSlider = mView.findViewById(R.id.iv_open_close);
        // The closed badge shows only on a case-insensitive match of "Closed"; any other text
        // shows the open badge. setBackground needs Jelly Bean, so older versions use
        // setBackgroundDrawable.
        if (mDetailModel.getOpenClose().equalsIgnoreCase("Closed")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                viewSlider.setBackgroundDrawable(getResources().getDrawable(R.drawable.businessclose));
            else
                viewSlider.setBackground(getResources().getDrawable(R.drawable.businessclose));

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                viewSlider.setBackgroundDrawable(getResources().getDrawable(R.drawable.businessopen));
            else
                viewSlider.setBackground(getResources().getDrawable(R.drawable.businessopen));

        }
        final View switcherButton = mView.findViewById(R.id.button_video_switcher);
        switcherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> views = new HashMap<String, String>();
                views.put("Business Name", mDetailModel.getName());
                FlurryAgent.logEvent("Video", views);

                // From photos, a model with a video id shows the video and switches the button to
                // the photo icon; without one the no-video page is shown and the icon stays.
                // Either way the next click goes back to photos and restores the play icon.
                if (mIsPhotosShowing) {
                    if (mDetailModel.getVideoId() != null) {
                        showVideo();
                        switcherButton.setBackgroundResource(R.drawable.photo);
                        mIsPhotosShowing = false;
                    } else {
                        showNoVideo();
                        mIsPhotosShowing = false;
                    }
                } else {
                    showPhotos();
                    switcherButton.setBackgroundResource(R.drawable.play);
                    mIsPhotosShowing = true;
                }
            }
        });
    }

    /**
     * Each show method builds a new adapter on the activity's support fragment manager and sets it
     * on the same pager, replacing its current pages.
     */
    private void showVideo() {
        FragmentActivity activity = getActivity();

        VideoPageAdapter videoPageAdapter = new VideoPageAdapter(
                activity.getSupportFragmentManager(),
                activity, mDetailModel.getVideoId());

        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setAdapter(videoPageAdapter);
        videoPageAdapter.notifyDataSetChanged();
    }

    private void showPhotos() {
        PhotoPageAdapter photoPageAdapter = new PhotoPageAdapter(
                getActivity().getSupportFragmentManager(),
                mDetailModel.getImagesUrls());

        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setAdapter(photoPageAdapter);
        photoPageAdapter.notifyDataSetChanged();
    }

    private void showNoVideo() {
        NoVideoPageAdapter noVideoPageAdapter = new NoVideoPageAdapter(
                getActivity().getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setAdapter(noVideoPageAdapter);
        noVideoPageAdapter.notifyDataSetChanged();
    }

    private void initTwoWayView() {
        TwoWayView twoWayView = (TwoWayView) mView.findViewById(R.id.twowayview_sections);

        final SectionsAdapter adapter = buildSectionAdapter();
        twoWayView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // A tap is passed to the section itself, with the section also as its second argument,
        // then the strip is refreshed so any change in selection is redrawn.
        twoWayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Section section = (Section) parent.getItemAtPosition(position);
                section.perform(v, section);
                adapter.notifyDataSetChanged();
            }
        });

        //Select first item(Overview)
        View view = adapter.getView(OVERVIEW_POSITION, null, null);
        // performItemClick goes through the listener above, so the overview's action runs as if it
        // had been tapped. The view passed in is built fresh by the adapter with no parent rather
        // than taken from the strip.
        twoWayView.performItemClick(view, OVERVIEW_POSITION, twoWayView.getItemIdAtPosition(OVERVIEW_POSITION));
    }

    /**
     * The listing id is stored with putSerializable and read back with getString under the same
     * key, which works because a String is serializable.
     */
    public static MajorDetailsFragment newInstance(String listingId, ListingDetailModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LISTING_ID, listingId);
        bundle.putSerializable(PARAM_DETAIL_MODEL, model);

        MajorDetailsFragment fragment = new MajorDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mListingId = bundle.getString(LISTING_ID);
        mDetailModel = (ListingDetailModel) bundle.getSerializable(PARAM_DETAIL_MODEL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_major_details, null);

        // initListeners reads mDetailModel for the open/closed badge, so onCreate must have run.
        // showPhotos fills the pager before initTwoWayView clicks the overview section.
        initListeners();
        showPhotos();
        initTwoWayView();

        // A clickable root consumes touches on its empty areas, so they do not reach views beneath
        // this fragment.
        mView.setClickable(true);

        return mView;
    }

    @Override
    public void onDefaultSectionSelected(View v, Section section) {
        // Default and social media sections both take the minor slot and the highlight; they
        // differ only in showing or hiding the header.
        mView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);

        changeSelectedItem(section);
        behaveClick(section);
    }

    @Override
    public void onMapSectionSelected(Section section) {
        mView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);

        // Pushes the section's fragment onto the current tab; a tab id other than these three
        // pushes nothing.
        if (mActivity.getCurrentTabId().equals("home")) {
            mActivity.pushFragment("home", section.getFragment(mDetailModel), true);
        } else if (mActivity.getCurrentTabId().equals("favorites")) {
            mActivity.pushFragment("favorites", section.getFragment(mDetailModel), true);
        } else if (mActivity.getCurrentTabId().equals("settings")) {
            mActivity.pushFragment("settings", section.getFragment(mDetailModel), true);
        }
    }

    @Override
    public void onSocialMediaSectionSelected(View v, Section section) {
        mView.findViewById(R.id.layout_header).setVisibility(View.GONE);

        changeSelectedItem(section);
        behaveClick(section);
    }

    @Override
    public void onMenuClick(String photoUrl) {
        // Opens the menu photo in an ImageScaleFragment on the current tab, following the same
        // three-tab rule as onMapSectionSelected.
        ImageScaleFragment fragment = ImageScaleFragment.newInstance(photoUrl);
        if (mActivity.getCurrentTabId().equals("home")) {
            mActivity.pushFragment("home", fragment, true);
        } else if (mActivity.getCurrentTabId().equals("favorites")) {
            mActivity.pushFragment("favorites", fragment, true);
        } else if (mActivity.getCurrentTabId().equals("settings")) {
            mActivity.pushFragment("settings", fragment, true);
        }
    }
}
