/*
 * Binds listing models to item_listing rows with a logo, a name, overview, directions and call
 * buttons, and a rating bar with percentage text. Overview and directions taps go to the
 * ItemButtonsClickedListener passed in, and a logo tap counts as overview. The call button is
 * handled here by logging an analytics event and dialing the listing's number. Rows are recycled
 * through a holder kept as the view tag.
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
import com.obtador.models.ListingModel;
import com.obtador.utils.ImageLoaderUtils;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.StringUtils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListingsAdapter extends ListAdapter {

    private ImageLoader mImageLoader;

    private ItemButtonsClickedListener mButtonsClickedListener;

    public ListingsAdapter(Context context, List<ListingModel> data,
                           ItemButtonsClickedListener listener) {
        super(context, data);
        mButtonsClickedListener = listener;
        mImageLoader = ImageLoaderUtils.getInstance(context);
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        // Declared final so the click listeners built below capture this row's listing; a rebound
        // row gets new listeners for its new listing.
        final ListingModel model = (ListingModel) getItem(position);
        ViewHolder holder;

        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_listing, null);
            holder.logo = (ImageView) v.findViewById(R.id.image_listing_logo);
            holder.name = (TextView) v.findViewById(R.id.text_name);
            holder.overviewButton = (Button) v.findViewById(R.id.button_overview);
            holder.directionsButton = (Button) v.findViewById(R.id.button_directions);
            holder.callButton = (Button) v.findViewById(R.id.button_listing_call);
            holder.percentageProgressBar = (ProgressBar) v.findViewById(R.id.progress_percentage);
            holder.percentageTextView = (TextView) v.findViewById(R.id.text_percentage);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The logo URL is handed to the loader on every bind, so a recycled row is pointed at this
        // listing's image.
        mImageLoader.displayImage(model.getLogoUrl(), holder.logo);
        holder.name.setText(model.getName());

        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mButtonsClickedListener.onOverviewClicked(model);
            }
        });

        holder.directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonsClickedListener.onDirectionsClicked(model);
            }
        });

        holder.overviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonsClickedListener.onOverviewClicked(model);
            }
        });

        // Calls go straight to the dialer from the adapter rather than through the listener, after
        // the business name is recorded in an analytics event.
        holder.callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Business Name", model.getName());
                FlurryAgent.logEvent("Business Call Button used", params);

                IntentUtils.dial(mContext, model.getPhoneNumber());
            }
        });

        // The cast truncates toward zero rather than rounding, so a rating of 72.9 fills the bar
        // to 72 and shows as 72; the same value feeds both the bar and the text.
        int perc = (int) (model.getPercentage());
        holder.percentageProgressBar.setProgress(perc);

        holder.percentageTextView.setText(StringUtils.makePercents(perc));
        return v;
    }

    /**
     * Only overview and directions are reported outward; calling needs no callback.
     */
    public interface ItemButtonsClickedListener {
        public void onOverviewClicked(ListingModel listingModel);

        public void onDirectionsClicked(ListingModel listingModel);
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
        Button overviewButton;
        Button directionsButton;
        Button callButton;
        ProgressBar percentageProgressBar;
        TextView percentageTextView;
    }

}
