/*
 * Blog tab of a listing. Choosing it logs a "Blog" analytics event tagged with the business name,
 * then opens a BlogFragment with the listing id given at construction, the listing's articles and
 * its site URL.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;

import com.obtador.R;
import com.obtador.fragments.BlogFragment;
import com.obtador.models.ListingDetailModel;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogSection extends Section {
	
	private String mListingId;

	public BlogSection(String listingId, OnSectionSelectedListener listener) {
		super(R.string.blog, listener);
		mListingId = listingId;
	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("Business Name", listingDetailModel.getName());
		FlurryAgent.logEvent("Blog", params);
		// The raw ArrayList cast needs getArticleModels to return an ArrayList at run time, or it
		// throws ClassCastException.
		return BlogFragment.newInstance(mListingId, (ArrayList) listingDetailModel.getArticleModels(), listingDetailModel.getSiteUrl());
	}

}
