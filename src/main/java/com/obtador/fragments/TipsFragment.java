/*
 * Lists tips by adding one TipFragment for each model to a container in this fragment's layout,
 * all in a single child-fragment transaction. The list arrives as a Serializable argument:
 * onCreate reads it, and onActivityCreated fills the container once the view exists. A null or
 * empty list shows the "no tips" text instead.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.R;
import com.obtador.models.TipModel;

import java.util.ArrayList;

public class TipsFragment extends Fragment {

    private static final String PARAM_TIP_MODELS = "tipModels";

    /**
     * Untyped list; each element is cast to TipModel when its fragment is created.
     */
    private ArrayList mTipModels;

    /**
     * Example: three models give three TipFragments stacked in layout_container in list order;
     * zero models or a null list reveal text_no_tips instead.
     */
    private void fillTips() {
        final boolean isNotEmpty = mTipModels != null && mTipModels.size() > 0;
        if (isNotEmpty) {
            // The child manager ties the tip fragments to this fragment's lifecycle and to its own
            // layout_container.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (final Object object: mTipModels) {
                ft.add(R.id.layout_container,
                        TipFragment.newInstance((TipModel) object));
            }
            // One commit adds all tips together.
            ft.commit();
        } else {
            getView().findViewById(R.id.text_no_tips).setVisibility(View.VISIBLE);
        }
    }

    public static TipsFragment newInstance(ArrayList tipModels) {

        final Bundle args = new Bundle();
        args.putSerializable(PARAM_TIP_MODELS, tipModels);

        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs after onCreateView, so getView() and layout_container already exist when fillTips uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fillTips();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        mTipModels = (ArrayList) arguments.getSerializable(PARAM_TIP_MODELS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tips, null);
    }

}
