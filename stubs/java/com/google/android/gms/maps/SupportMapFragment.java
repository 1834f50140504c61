/*
 * Stand-in for Google Play services SupportMapFragment: a fragment holding a stand-in GoogleMap;
 * no map is drawn, its view is an empty FrameLayout.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that owns one map; usable from a layout's fragment tag.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    public GoogleMap getMap() {
        // Never null here, whereas the real getMap gives null until the view exists.
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
