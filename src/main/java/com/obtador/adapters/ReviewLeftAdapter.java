/*
 * Binds listing models to rows built from the item_favorite layout, filling in logo, name, street,
 * city, a call button and a rating bar with percentage text. A row tap passes the listing's id to
 * the OnItemClickListener. The call button dials the listing's number directly, with no analytics
 * event. Each recycled row keeps its views in a holder stored as the view tag.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.AddressModel;
import com.obtador.models.ListingModel;
import com.obtador.utils.ImageLoaderUtils;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewLeftAdapter extends ListAdapter {

	public interface OnItemClickListener {
		public void onItemClick(String id);
	}

	private OnItemClickListener mItemClickListener;

	private ImageLoader mImageLoader;

	public ReviewLeftAdapter(final Context context, final List dataModel, final OnItemClickListener listener) {
		super(context, dataModel);
		mItemClickListener = listener;
		mImageLoader = ImageLoaderUtils.getInstance(context);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final ListingModel model = (ListingModel) getItem(position);
		ViewHolder holder;

		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_favorite, null);
			holder.logo = (ImageView) v.findViewById(R.id.image_logo);
			holder.name = (TextView) v.findViewById(R.id.text_name);
			holder.street = (TextView) v.findViewById(R.id.text_street);
			holder.city = (TextView) v.findViewById(R.id.text_city);
			holder.callButton = (Button) v.findViewById(R.id.button_call);
			holder.progress_percentage = (ProgressBar) v.findViewById(R.id.progress_percentage);
			holder.text_percentage = (TextView) v.findViewById(R.id.text_percentage);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		mImageLoader.displayImage(model.getLogoUrl(), holder.logo);
		holder.name.setText(model.getName());
		// The address is read without a null check, so every listing shown here must have one.
		AddressModel addressModel = model.getAddress();
		holder.street.setText(addressModel.getStreet());
		holder.city.setText(addressModel.getCity());
		holder.callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				IntentUtils.dial(mContext, model.getPhoneNumber());
			}
		});

		// The whole row is the tap target; its listener is replaced on each bind so a recycled row
		// reports its current listing's id.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemClickListener.onItemClick(model.getId());
			}
		});
		
		//business rating is set here
		
		int perc = (int) (Math.round(model.getPercentage()));
		// The percentage above is rounded to the nearest whole number before the cast, so 72.5
		// becomes 73 and 72.4 becomes 72; the bar and the text share that value.
		holder.progress_percentage.setProgress(perc);
		holder.text_percentage.setText(StringUtils.makePercents(perc));

		return v;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView street;
		TextView city;
		Button callButton;
		ProgressBar progress_percentage;
		TextView text_percentage;
	}
}
