/*
 * Shows one company event's title and formatted info, with share and back buttons. The event, its
 * listing and the full event list arrive serialized in the bundle that newInstance builds.
 * onCreate reads them back before onCreateView fills the view and wires the buttons. The full list
 * is carried only so that the back button can rebuild the events list with the same listing and
 * events.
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
import com.obtador.utils.StringUtils;

import java.util.ArrayList;

public class CompanyEventDetailFragment extends BaseFragment {

   private static final String PARAM_EVENT_MODEL = "eventModel";
   private static final String PARAM_COMPANY_EVENT_MODELS = "companyEventModels";
   private static final String PARAM_LISTING_MODEL = "listingModel";

   private CompanyEventModel mEventModel;
   /**
    * Whole event list, never read here except to be handed back to CompanyEventsFragment by the
    * back button.
    */
   private ArrayList mEventModels;
   private ListingDetailModel mListingModel;

   private void fillView(View view) {
      ((TextView) view.findViewById(R.id.text_title)).setText(mEventModel.getTitle());
      ((TextView) view.findViewById(R.id.text_info)).setText(StringUtils.makeCompanyEventInfo(mEventModel, getActivity()));
   }

   private void initListeners(View view) {
      view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ShareChooserDialogFragment dialogFragment = new ShareChooserDialogFragment();
            dialogFragment.setTitle(mEventModel.getTitle());
            dialogFragment.setText(mEventModel.getText());
            // The picture is set only when the listing has at least one image URL, and then the
            // first URL is used; a null or empty list shares the title and text without a picture.
            if(mListingModel.getImagesUrls() != null && !mListingModel.getImagesUrls().isEmpty())
               dialogFragment.setPicture(mListingModel.getImagesUrls().get(0));
            dialogFragment.setProperty("object");
            mActivity.showDialog(dialogFragment);
         }
      });


      view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A new list fragment is built from the stored listing and list and handed to
            // replaceMinorFragment, rather than returning to an earlier instance.
            CompanyEventsFragment eventsFragment = CompanyEventsFragment.newInstance(mListingModel, mEventModels);
            mActivity.replaceMinorFragment(eventsFragment);
         }
      });
   }

   public static CompanyEventDetailFragment newInstance(CompanyEventModel eventModel, ListingDetailModel listingModel, ArrayList eventModels) {

      Bundle arguments = new Bundle();
      arguments.putSerializable(PARAM_EVENT_MODEL, eventModel);
      arguments.putSerializable(PARAM_COMPANY_EVENT_MODELS, eventModels);
      arguments.putSerializable(PARAM_LISTING_MODEL, listingModel);

      CompanyEventDetailFragment fragment = new CompanyEventDetailFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = getArguments();
      // onCreate runs before onCreateView, so all three fields are set by the time fillView and
      // the click handlers read them. The fragment must be created through newInstance, or there
      // are no arguments to read.
      mEventModel = (CompanyEventModel) arguments.getSerializable(PARAM_EVENT_MODEL);
      mEventModels = (ArrayList) arguments.getSerializable(PARAM_COMPANY_EVENT_MODELS);
      mListingModel = (ListingDetailModel) arguments.getSerializable(PARAM_LISTING_MODEL);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_company_event_detail, null);

      fillView(view);
      initListeners(view);

      return view;
   }
}
