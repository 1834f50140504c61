/*
 * Base class for fragments hosted by MainActivity. onCreate stores the activity, cast to
 * MainActivity, in mActivity, so subclasses can call its dialog and navigation methods.
 * removeChildFragments clears out what the child fragment manager holds.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obtador.activities.MainActivity;

public class BaseFragment extends Fragment {

    protected MainActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a MainActivity; subclasses must
        // call super.onCreate for mActivity to be set.
        mActivity = (MainActivity) getActivity();
    }

    /**
     * Removes the fragments this fragment added through its child fragment manager.
     */
    protected void removeChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // getFragments can return null when no child has been added yet, so the removal is skipped
        // in that case.
        if (fragmentManager.getFragments() != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                // The fragment list can contain null entries, which are skipped.
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
            // All removals go out in a single commit.
            fragmentTransaction.commit();
        }
    }
}
