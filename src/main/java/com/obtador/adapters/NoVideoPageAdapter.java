/*
 * Pager source with exactly one page, which is always a new NoVideoFragment.
 */
package com.obtador.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtador.fragments.NoVideoFragment;

public class NoVideoPageAdapter extends FragmentStatePagerAdapter {

    public NoVideoPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int i) {
        // The position is ignored; the state pager adapter calls this only when it needs to create
        // a page's fragment.
        NoVideoFragment fragment = new NoVideoFragment();
        return fragment;
    }

}
