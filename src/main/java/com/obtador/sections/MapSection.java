/*
 * Map tab whose fragment shows the listing converted to a NavigableModel, after logging a "Map"
 * analytics event with the business name. A tap skips the default selection path and reports to
 * onMapSectionSelected instead.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obtador.R;
import com.obtador.fragments.MapFragment;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.NavigableModel;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MapSection extends Section {

	public MapSection(OnSectionSelectedListener listener) {
		super(R.string.map, listener);
	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("Business Name", listingDetailModel.getName());
		FlurryAgent.logEvent("Map", params);
		return MapFragment.newInstance(NavigableModel
				.fromListingDetail(listingDetailModel), false);
	}

	@Override
	public void perform(View view, Section currentSection) {
		// The tapped view is not passed on; only the current section reaches the listener.
		mListener.onMapSectionSelected(currentSection);
	}
}
