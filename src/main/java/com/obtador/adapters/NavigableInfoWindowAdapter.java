package com.obtador.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.NavigableModel;
import com.obtador.utils.ImageLoaderUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Map;

/**
 * Fills map info windows from a map of models keyed by marker title, reusing one inflated view for
 * every marker.
 */
public class NavigableInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private View mView;
	private ImageLoader mImageLoader;
	private Map mNameModels;
	private Marker mRedrawnMarker;

	public NavigableInfoWindowAdapter(Map modelsOnMap, Context context) {
		mNameModels = modelsOnMap;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_info_navigable, null);
		mImageLoader = ImageLoaderUtils.getInstance(context);
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null keeps the default window frame, and only the contents come from
		// getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		NavigableModel model;
		try {
			model = (NavigableModel) mNameModels.get(marker
					.getTitle());

			final ImageView imageView = (ImageView) mView.findViewById(R.id.image_logo);
			// The image may load after the window is drawn; once it completes, the window is shown
			// again if still open so it redraws with the image. A cached image completes at once,
			// inside that redraw, so the marker redrawn last is not redrawn again.
			mImageLoader.displayImage(model.getImageUrl(), imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(final String imageUri,
								final View view, final Bitmap loadedImage) {
							if (marker != null && marker.isInfoWindowShown() && marker != mRedrawnMarker) {
								mRedrawnMarker = marker;
								imageView.setVisibility(View.VISIBLE);
								marker.showInfoWindow();
							}
						}
					});
			
			TextView title = (TextView) mView.findViewById(R.id.text_title);
			title.setText(model.getTitle());
			
			mView.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
			TextView title = (TextView) mView.findViewById(R.id.text_title);
			title.setText("Current location");
			// The shared view hides the last listing's images; that listing redraws when shown again.
			mView.findViewById(R.id.image_logo).setVisibility(View.GONE);
			mView.findViewById(R.id.imageView1).setVisibility(View.GONE);
			mRedrawnMarker = null;
		}

		return mView;
	}

}
