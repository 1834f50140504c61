/*
 * Shows one listing's details. It fetches them from the server by listing id and the current
 * user's id, puts the name in a text view, and hosts a MajorDetailsFragment for the rest. The id
 * passes from newInstance to onCreate through the arguments bundle. The downloaded model is kept
 * in a field, so a rebuilt view reuses it instead of downloading again.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.models.ListingDetailModel;
import com.obtador.users.CurrentUser;

public class ListingDetailFragment extends BaseFragment {

	private static String PARAM_LISTING_ID = "listingId";

	private String mListingId;
	private ListingDetailModel mDetailModel;

	private View mView;

	private void initDetails() {
		// Downloads only on the first view creation; later views reuse the stored model.
		if (mDetailModel == null) {
			startDownloadDetails();
		} else {
			notifyData();
		}
	}

	private void initListingName(String listingName) {
		TextView tvListingName = (TextView) mView.findViewById(R.id.text_name);
		tvListingName.setText(listingName);
	}

	public static ListingDetailFragment newInstance(String listingId) {
		Bundle args = new Bundle();
		args.putString(PARAM_LISTING_ID, listingId);

		ListingDetailFragment fragment = new ListingDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void notifyData() {
		initListingName(mDetailModel.getName());

		// replace keeps exactly one child. commitAllowingStateLoss lets a callback that arrives
		// after state is saved commit without throwing.
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_major_details, MajorDetailsFragment.newInstance(mListingId, mDetailModel))
				.commitAllowingStateLoss();
	}

	private long getUserId() {
		CurrentUser user = ApplicationController.getInstance().getCurrentUser();
		long id = 0;
		// Anonymous users send id 0.
		if (user.isAuthorized()) {
			id = user.getModel().getId();
		}
		return id;
	}

	private void startDownloadDetails() {
		// A blocking dialog is shown before the request, and both callbacks dismiss it.
		mActivity.showDownloadDialogFragment();

		long userId = getUserId();
		ApiCore.getListingDetails(mListingId, userId, mActivity, new ApiCore.OnDetailsDownloadedListener() {
			@Override
			public void onDownloaded(ListingDetailModel detailModel) {
				mDetailModel = detailModel;
				notifyData();
				mActivity.dismissDownloadDialogFragment();
			}
		}, new ApiCore.OnErrorListener() {
			@Override
			public void onError(String error) {
				Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
				mActivity.dismissDownloadDialogFragment();
				// After an error the screen is left, so it is never shown without details.
				mActivity.onBackPressed();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListingId = getArguments().getString(PARAM_LISTING_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_listing_detail, null);
		initDetails();
		return mView;
	}
}
