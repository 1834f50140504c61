/*
 * Company-events tab that builds a CompanyEventsFragment from the whole listing plus its event
 * list, without sending any analytics event.
 */
package com.obtador.sections;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.obtador.R;
import com.obtador.fragments.CompanyEventsFragment;
import com.obtador.models.ListingDetailModel;

import java.util.ArrayList;

public class CompanyEventsSection extends Section {

	public CompanyEventsSection(OnSectionSelectedListener listener) {
		super(R.string.company_events, listener);
	}

	@Override
	public Fragment getFragment(ListingDetailModel listingDetailModel) {
		Log.e("my error ", "my error ");
		// The cast requires the event list to be an ArrayList at run time.
		return CompanyEventsFragment.newInstance(listingDetailModel,
				(ArrayList) listingDetailModel
						.getCompanyEventModels());
	}
}
