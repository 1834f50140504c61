/*
 * Binds event items to item_event rows that show a logo and a title, with share, overview and
 * directions buttons. Each click is forwarded, with that row's event, to the
 * ItemButtonsClickedListener given at construction; the adapter itself performs none of those
 * actions. Rows are recycled through a tag-stored holder, and every listener is reattached on each
 * bind.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.EventModel;
import com.obtador.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventsAdapter extends ListAdapter {

	private ImageLoader mImageLoader;

	/**
	 * Callback for the three row actions; a tap on the logo also reports onOverviewClicked.
	 */
	public interface ItemButtonsClickedListener {
		public void onShareClicked(EventModel eventModel);

		public void onOverviewClicked(EventModel eventModel);

		public void onDirectionsClicked(EventModel eventModel);
	}

	ItemButtonsClickedListener mClickedListener;

	public EventsAdapter(final Context context, final List dataModel,
			ItemButtonsClickedListener listener) {
		super(context, dataModel);
		mImageLoader = ImageLoaderUtils.getInstance(context);
		mClickedListener = listener;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// The event is final so that each click listener created below captures this row's event;
		// when the row is rebound it gets new listeners for its new event.
		final EventModel eventModel = (EventModel) getItem(position);

		ViewHolder holder;
		View v = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_event, null);
			holder.logo = (ImageView) v.findViewById(R.id.image_event_logo);
			holder.name = (TextView) v.findViewById(R.id.text_name);
			holder.share = v.findViewById(R.id.button_share);
			holder.overview = v.findViewById(R.id.button_overview);
			holder.directions = v.findViewById(R.id.button_directions);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The logo is requested on every bind so that a recycled row replaces the image of the
		// event it last showed.
		mImageLoader.displayImage(eventModel.getLogoUrl(), holder.logo);
		holder.name.setText(eventModel.getTitle());

		// set listener for the share button click
		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickedListener.onShareClicked(eventModel);
			}
		});

		// set listener for the overview button click
		holder.overview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickedListener.onOverviewClicked(eventModel);
			}
		});

		// set listener for the directions button click
		holder.directions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickedListener.onDirectionsClicked(eventModel);
			}
		});

		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mClickedListener.onOverviewClicked(eventModel);
			}
		});

		return v;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
		View share;
		View overview;
		View directions;
	}
}
