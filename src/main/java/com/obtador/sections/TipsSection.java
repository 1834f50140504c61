/*
 * Tips tab, which SectionsFactory adds only when the listing has tips. It logs a "Tips" analytics
 * event with the business name, then passes the tip list to TipsFragment.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;

import com.obtador.R;
import com.obtador.fragments.TipsFragment;
import com.obtador.models.ListingDetailModel;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TipsSection extends Section {

	public TipsSection(OnSectionSelectedListener listener) {
		super(R.string.tips, listener);

	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("Business Name", listingDetailModel.getName());
		FlurryAgent.logEvent("Tips", params);
		// The raw cast requires the tip list to be an ArrayList at run time.
		return TipsFragment.newInstance((ArrayList) listingDetailModel.getTipModels());
	}

}
