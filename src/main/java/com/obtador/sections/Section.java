/*
 * Base for a listing's tabs: each holds a string resource id for its title, a shared selection
 * listener and a selected flag, and each subclass builds the Fragment shown for it. perform
 * reports a tap to the listener, through onDefaultSectionSelected by default; the map and social
 * tabs override it.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obtador.models.ListingDetailModel;

public abstract class Section {

	private int mNameId;
	protected OnSectionSelectedListener mListener;
	private boolean isSelected;

	public Section(int nameId, OnSectionSelectedListener listener) {
		mNameId = nameId;
		mListener = listener;
	}

	public abstract Fragment getFragment(ListingDetailModel listingDetailModel);

	public final int getNameId() {
		return mNameId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void perform(View view, Section currentSection) {
		mListener.onDefaultSectionSelected(view, currentSection);
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public interface OnSectionSelectedListener {
		void onDefaultSectionSelected(View view, Section currentSection);

		void onMenuClick(String url);

		void onMapSectionSelected(Section currentSection);

		void onSocialMediaSectionSelected(View view, Section currentSection);
	}

}
