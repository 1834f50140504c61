/*
 * Shows one listing photo. The image URL given to newInstance is stored in the arguments Bundle,
 * read back in onCreate, and passed with the ImageView to the shared ImageLoaderUtils instance
 * when the view is created.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtador.R;
import com.obtador.utils.ImageLoaderUtils;

public class PhotoFragment extends Fragment {
    private static final String PARAM_IMAGE_URL = "imageUrl";
    private String mImageUrl;

    private void initListingPhoto(View rootView) {
        ImageView ivPhoto;
        ivPhoto = (ImageView) rootView.findViewById(R.id.image_listing_photo);
        ImageLoaderUtils.getInstance(getActivity()).displayImage(mImageUrl, ivPhoto);
    }

    /**
     * Keeping the URL in the arguments rather than only in a field lets a fragment recreated by
     * the system find it again in onCreate.
     */
    public static PhotoFragment newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_IMAGE_URL, imageUrl);

        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mImageUrl = bundle.getString(PARAM_IMAGE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, null);
        initListingPhoto(rootView);

        return rootView;
    }
}
