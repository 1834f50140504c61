package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtador.activities.MainActivity;

/**
 * Caches the host activity; casting fails if the host is not a MainActivity.
 */
public class BaseFragment extends Fragment {

    protected MainActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so mActivity is null before that callback.
        mActivity = (MainActivity) getActivity();
    }
}
