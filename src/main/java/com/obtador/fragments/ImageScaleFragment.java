/*
 * Shows one image from a URL in a zoomable view with a back button. newInstance puts the URL in
 * the arguments bundle, onCreate reads it back, and onCreateView loads it into the view through
 * the shared image loader.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.R;
import com.obtador.utils.ImageLoaderUtils;
import com.matabii.dev.scaleimageview.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageScaleFragment extends BaseFragment {

	/**
	 * Bundle key shared by newInstance and onCreate.
	 */
	public static final String PARAM_IMAGE_URL = "imageUrl";

	private String mImageUrl;

	private void fillView(View view) {
		ImageLoader imageLoader = ImageLoaderUtils.getInstance(mActivity);
		ScaleImageView image = (ScaleImageView) view.findViewById(R.id.image_scale);
		imageLoader.displayImage(mImageUrl, image);
	}

	private void initListeners(View view) {
		// The back button acts like the system back key and leaves this screen.
		view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
	}

	public static ImageScaleFragment newInstance(String link) {
		Bundle args = new Bundle();
		args.putString(PARAM_IMAGE_URL, link);

		ImageScaleFragment fragment = new ImageScaleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built with newInstance.
		mImageUrl = getArguments().getString(PARAM_IMAGE_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_scale, null);
		fillView(view);
		initListeners(view);
		return view;
	}
}
