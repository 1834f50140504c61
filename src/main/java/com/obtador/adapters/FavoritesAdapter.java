/*
 * Binds favorite businesses to item_favorite rows: logo, name, street and city from the address
 * model, a call button, and a rating bar with percentage text. A row tap hands the favorite's
 * listing id to the OnItemClickListener. The call button logs an analytics event and dials
 * directly from the adapter. Recycled rows keep their views in a tag-stored holder, and all click
 * listeners are reassigned on each bind.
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
import com.obtador.models.FavoriteModel;
import com.obtador.utils.ImageLoaderUtils;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.StringUtils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesAdapter extends ListAdapter {
	
	public interface OnItemClickListener {
		public void onItemClick(String id);
	}
	
	private OnItemClickListener mItemClickListener;
	
	private ImageLoader mImageLoader;

	public FavoritesAdapter(final Context context, final List dataModel, final OnItemClickListener listener) {
		super(context, dataModel);
		mItemClickListener = listener;
		mImageLoader = ImageLoaderUtils.getInstance(context);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final FavoriteModel model = (FavoriteModel) getItem(position);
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
		// The address model is used without a check, so each favorite is expected to carry one.
		AddressModel addressModel = model.getAddressModel();
		holder.street.setText(addressModel.getStreet());
		holder.city.setText(addressModel.getCity());
		// The analytics event is logged before dialing and is tagged with the business name under
		// the same key the listings screen uses.
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Business Name", model.getName());
				FlurryAgent.logEvent("Favorite Businesses Call Button used", params);
				
				IntentUtils.dial(mContext, model.getPhoneNumber());
			}
		});
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mItemClickListener.onItemClick(model.getListingId());
			}
		});
		
		// The percentage arrives as a string. An empty string leaves 0; anything else is parsed
		// and rounded to the nearest whole number, so "72.6" becomes 73 and "72.4" becomes 72.
		// Text that is not numeric makes parseDouble throw.
		int perc = 0;
		if( !model.getPercentage().equals("") ){
			perc = (int) (Math.round((Double
					.parseDouble(model.getPercentage()))));
		}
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
