/*
 * Overview tab that holds no state beyond its listener and builds an OverviewFragment from the
 * listing passed in when the tab is shown.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;

import com.obtador.R;
import com.obtador.fragments.OverviewFragment;
import com.obtador.models.ListingDetailModel;

public class OverviewSection extends Section {

	public OverviewSection(OnSectionSelectedListener listener) {
		super(R.string.overview, listener);
	}
	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		return OverviewFragment.newInstance(listingDetailModel);
	}
}
