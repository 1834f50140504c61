/*
 * Social media tab, which SectionsFactory adds only when the listing has a Facebook or Twitter
 * URL; its fragment gets both URLs and the business name. Taps go to onSocialMediaSectionSelected
 * together with the view, instead of the default handler.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obtador.R;
import com.obtador.fragments.SocialMediaFragment;
import com.obtador.models.ListingDetailModel;

public class SocialMediaSection extends Section {

	public SocialMediaSection(OnSectionSelectedListener listener) {
		super(R.string.social_media, listener);
	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		return SocialMediaFragment.newInstance(
				listingDetailModel.getFacebookUrl(),
				listingDetailModel.getTwitterUrl(),
				listingDetailModel.getName());
	}

	@Override
	public void perform(View view, Section currentSection) {
		mListener.onSocialMediaSectionSelected(view, currentSection);
	}
}
