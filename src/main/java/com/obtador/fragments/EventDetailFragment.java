/*
 * Detail screen for one EventModel: title, logo, formatted info, city and venue, plus share, map
 * and back buttons. The event arrives serialized through newInstance and is read in onCreate.
 * onCreateView then fills the views and wires the buttons, and every button reads the same stored
 * model. Share passes the event's fields to a ShareChooserDialogFragment, and map pushes a
 * MapFragment built from the event.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.EventModel;
import com.obtador.utils.ImageLoaderUtils;
import com.obtador.utils.StringUtils;

public class EventDetailFragment extends BaseFragment {

   private static final String PARAM_EVENT_MODEL = "eventModel";

   private EventModel mEventModel;

   private void fillView(View view) {
      ((TextView) view.findViewById(R.id.text_name)).setText(mEventModel.getTitle());
      ImageView imageLogo = (ImageView) view.findViewById(R.id.image_event_logo);
      // The logo is loaded from its URL by the shared ImageLoaderUtils instance rather than set
      // directly on the view.
      ImageLoaderUtils.getInstance(mActivity).displayImage(mEventModel.getLogoUrl(), imageLogo);
      ((TextView) view.findViewById(R.id.text_info)).setText(StringUtils.makeEventInfo(mEventModel, getActivity()));
      ((TextView) view.findViewById(R.id.text_city)).setText(mEventModel.getCityName());
      ((TextView) view.findViewById(R.id.venue_name)).setText(mEventModel.getVenueName());

   }

   private void initListeners(View view) {

      view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Unlike the company-event share, this one always sets link, picture, start time and
            // venue name, whatever their values are.
            ShareChooserDialogFragment dialogFragment = new ShareChooserDialogFragment();
            dialogFragment.setLink(mEventModel.getVenueUrl());
            dialogFragment.setTitle(mEventModel.getTitle());
            dialogFragment.setText(mEventModel.getDescription());
            dialogFragment.setPicture(mEventModel.getLogoUrl());
            dialogFragment.setTime(mEventModel.getStartTime());
            dialogFragment.setAddress(mEventModel.getVenueName());

            dialogFragment.setProperty("object");
            mActivity.showDialog(dialogFragment);
         }
      });

      view.findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // The map screen is built from the same event model that this screen shows.
            MapFragment fragment = MapFragment.newInstance(mEventModel, false, false);
            mActivity.pushFragment("events", fragment, true);
         }
      });

      view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mActivity.onBackPressed();
         }
      });
   }

   public static EventDetailFragment newInstance(EventModel eventModel) {
      Bundle arguments = new Bundle();
      arguments.putSerializable(PARAM_EVENT_MODEL, eventModel);

      EventDetailFragment fragment = new EventDetailFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Requires arguments from newInstance; the cast expects the bundle to hold an EventModel
      // under this key.
      mEventModel = (EventModel) getArguments().getSerializable(PARAM_EVENT_MODEL);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_event_detail, null);

      fillView(view);
      initListeners(view);
      // A clickable root consumes touches on its empty areas, so those touches do not pass to
      // views beneath this fragment.
      view.setClickable(true);
      return view;
   }
}
