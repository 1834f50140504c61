/*
 * Menu tab, which only the SectionsFactory overload taking a menu image URL creates. Its fragment
 * is built from that URL and gets this section's listener, after a "Menu" analytics event is
 * logged.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;

import com.obtador.R;
import com.obtador.fragments.MenuFragment;
import com.obtador.models.ListingDetailModel;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MenuSection extends Section {

	private String mMenuImageUrl;

	public MenuSection(OnSectionSelectedListener listener, String menuImageUrl) {
		super(R.string.menu, listener);
		mMenuImageUrl = menuImageUrl;
	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("Business Name", listingDetailModel.getName());
		FlurryAgent.logEvent("Menu", params);
		MenuFragment menuFragment = MenuFragment.newInstance(mMenuImageUrl);
		// The listener is handed to the fragment after newInstance, not through it.
		menuFragment.setSelectedListener(mListener);
		return menuFragment;
	}
}
