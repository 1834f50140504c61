/*
 * Reviews tab that keeps the listing id and detail model given at construction. getFragment
 * ignores its argument and builds ReviewsFragment from these stored values, so the tab shows the
 * model it was created with.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;

import com.obtador.R;
import com.obtador.fragments.ReviewsFragment;
import com.obtador.models.ListingDetailModel;

public class ReviewSection extends Section {
	 
	private String mListingId;
	private ListingDetailModel mDetailModel;
	
	public ReviewSection(String listingId,ListingDetailModel detailModel, OnSectionSelectedListener listener) {
		super(R.string.review, listener);
		mListingId = listingId;
		mDetailModel=detailModel;
	}
	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		return ReviewsFragment.newInstance(mListingId,mDetailModel);
	}
}
