/*
 * Shows a fixed no-video image by reusing the photo layout and setting its image view to the
 * no_video drawable; it takes no arguments and holds no state.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtador.R;

public class NoVideoFragment extends Fragment {

    private void initView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image_listing_photo);
        imageView.setImageResource(R.drawable.no_video);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, null);
        initView(view);

        return view;
    }
}
