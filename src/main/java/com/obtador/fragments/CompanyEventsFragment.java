/*
 * Lists a company's events by adding one CompanyEventFragment per event into a container inside
 * this fragment, or shows a no-events label when there are none. Arguments are unpacked in
 * onCreate and the layout is inflated in onCreateView. Filling waits until onActivityCreated, when
 * getView() already returns the inflated layout.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.CompanyEventModel;
import com.obtador.models.ListingDetailModel;

import java.util.ArrayList;

public class CompanyEventsFragment extends BaseFragment {

   private static final String PARAM_COMPANY_EVENT_MODELS = "companyEventModels";
   private static final String PARAM_LISTING_MODEL = "listingModel";

   private ArrayList mEventModels;
   private ListingDetailModel mListingModel;

   private void fillEvents() {

      // A null list and an empty list both take the no-events branch.
      if (mEventModels != null && mEventModels.size() > 0) {
         // Rows go through the child fragment manager, so they belong to this fragment. All of
         // them are added in one transaction and committed once.
         FragmentManager fragmentManager = getChildFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();

         for (Object _eventModel : mEventModels) {
            // The list is a raw ArrayList, so each element is cast; an element of another type
            // throws ClassCastException here.
            CompanyEventModel model = (CompanyEventModel) _eventModel;
            CompanyEventFragment eventFragment = CompanyEventFragment.newInstance(model, mListingModel, mEventModels);
            // Each add appends to the same container, so the rows appear in list order.
            transaction.add(R.id.layout_container, eventFragment);
         }

         transaction.commit();
      } else {
         TextView txtNoEvents = (TextView) getView().findViewById(R.id.text_no_events);
         txtNoEvents.setVisibility(View.VISIBLE);
      }

   }

   public static CompanyEventsFragment newInstance(ListingDetailModel listingModel, ArrayList companyEventModels) {

      Bundle arguments = new Bundle();

      arguments.putSerializable(PARAM_LISTING_MODEL, listingModel);
      arguments.putSerializable(PARAM_COMPANY_EVENT_MODELS, companyEventModels);

      CompanyEventsFragment fragment = new CompanyEventsFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Filling happens here rather than in onCreateView because the empty branch needs getView(),
      // which is null until onCreateView has returned.
      fillEvents();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mEventModels = (ArrayList) getArguments().getSerializable(PARAM_COMPANY_EVENT_MODELS);
      mListingModel = (ListingDetailModel) getArguments().getSerializable(PARAM_LISTING_MODEL);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_company_events, null);
   }
}
