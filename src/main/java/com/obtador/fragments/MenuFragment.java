/*
 * Shows one menu image loaded from a URL passed in the arguments, and reports taps on it to an
 * optional section listener. newInstance stores the URL, onCreate reads it back, and onCreateView
 * loads the image and wires the click. setSelectedListener can be called at any time, because the
 * listener is only checked when a tap fires.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtador.R;
import com.obtador.sections.Section;
import com.obtador.utils.ImageLoaderUtils;

public class MenuFragment extends Fragment {

    private static final String PARAM_MENU_IMAGE_URL = "menuImageUrl";
    private String mMenuImageUrl;
    private Section.OnSectionSelectedListener mSelectedListener;

    private void initListeners(View view) {
        view.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored. The URL is passed back so the
                // listener knows which menu image was tapped.
                if (mSelectedListener != null) {
                    mSelectedListener.onMenuClick(mMenuImageUrl);
                }
            }
        });
    }

    private void initView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image_menu);
        ImageLoaderUtils.getInstance(getActivity()).displayImage(mMenuImageUrl, imageView);
    }

    public static MenuFragment newInstance(String menuImageUrl) {
        Bundle args = new Bundle();
        args.putString(PARAM_MENU_IMAGE_URL, menuImageUrl);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(args);
        return menuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuImageUrl = getArguments().getString(PARAM_MENU_IMAGE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so layout params declared on the layout's root are not
        // applied from the container.
        View view = inflater.inflate(R.layout.fragment_menu, null);
        initView(view);
        initListeners(view);
        return view;
    }

    public void setSelectedListener(Section.OnSectionSelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

}
