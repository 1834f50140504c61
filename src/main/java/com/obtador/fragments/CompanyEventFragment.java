/*
 * Renders one row of a company's event list: the title and text of a single event. Tapping
 * anywhere on the row opens that event's detail fragment. CompanyEventsFragment creates one
 * instance per event through newInstance and passes the same listing and full list to each row.
 * Those are then forwarded to the detail screen so that it can rebuild the list later.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.CompanyEventModel;
import com.obtador.models.ListingDetailModel;

import java.util.ArrayList;

public class CompanyEventFragment extends BaseFragment {

   private static final String PARAM_COMPANY_EVENT_MODEL = "companyEventModel";
   private static final String PARAM_COMPANY_EVENT_MODELS = "companyEventModels";
   private static final String PARAM_LISTING_MODEL = "listingModel";


   private CompanyEventModel mEventModel;
   private ArrayList mEventModels;
   private ListingDetailModel mListingModel;

   private void fillView(View view) {
      ((TextView) view.findViewById(R.id.text_title)).setText(mEventModel.getTitle());
      ((TextView) view.findViewById(R.id.text_text)).setText(mEventModel.getText());
   }

   private void initListeners(View view) {
      // The listener is set on the root view, so the whole row is the tap target.
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // All three values are forwarded unchanged: the detail screen needs the listing for
            // its share picture and the list for its back button.
            CompanyEventDetailFragment eventFragment = CompanyEventDetailFragment.newInstance(mEventModel, mListingModel, mEventModels);
            mActivity.replaceMinorFragment(eventFragment);
         }
      });
   }


   public static CompanyEventFragment newInstance(CompanyEventModel model, ListingDetailModel listingModel, ArrayList models) {
      Bundle arguments = new Bundle();
      arguments.putSerializable(PARAM_COMPANY_EVENT_MODEL, model);
      arguments.putSerializable(PARAM_COMPANY_EVENT_MODELS, models);
      arguments.putSerializable(PARAM_LISTING_MODEL, listingModel);

      CompanyEventFragment fragment = new CompanyEventFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = getArguments();
      // The key for the single event differs from the detail fragment's key, so bundles from one
      // newInstance do not fit the other fragment.
      mEventModel = (CompanyEventModel) arguments.getSerializable(PARAM_COMPANY_EVENT_MODEL);
      mEventModels = (ArrayList) arguments.getSerializable(PARAM_COMPANY_EVENT_MODELS);
      mListingModel = (ListingDetailModel) arguments.getSerializable(PARAM_LISTING_MODEL);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_company_event, null);

      fillView(view);
      initListeners(view);

      return view;
   }
}
