/*
 * Pager source with one page for each entry in the given list, each page a PhotoFragment built
 * from that entry's image URL.
 */
package com.obtador.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtador.fragments.PhotoFragment;

import java.util.List;

public class PhotoPageAdapter extends FragmentStatePagerAdapter {

    List mImagesUrls;

    public PhotoPageAdapter(FragmentManager fm, List imagesUrls) {
        super(fm);
        mImagesUrls = imagesUrls;
    }

    @Override
    public int getCount() {
        return mImagesUrls.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each list element must be a String, since it is cast before it is passed to the fragment
        // factory.
        PhotoFragment fragment = PhotoFragment.newInstance((String) mImagesUrls
                .get(i));
        return fragment;
    }

}
