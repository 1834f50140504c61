/*
 * Shows one tip's title and text, and a tap anywhere on the view opens a DetailDialogFragment with
 * the same title and text through mActivity's showDialog. The tip travels as a Serializable
 * argument set by newInstance and read back in onCreate, so it is ready before onCreateView fills
 * the view.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.dialogs.DetailDialogFragment;
import com.obtador.models.TipModel;

public class TipFragment extends BaseFragment {

    /**
     * Bundle key for the serialized TipModel.
     */
    private static final String PARAM_TIP_MODEL = "tipModel";

    private TipModel mTipModel;

    private void fillView(View root) {
        ((TextView) root.findViewById(R.id.text_title)).setText(mTipModel.getTitle());
        ((TextView) root.findViewById(R.id.text_text)).setText(mTipModel.getText());
    }

    /**
     * The whole root view is the click target, not a separate button.
     */
    private void initListeners(View root) {
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailDialogFragment df = DetailDialogFragment.newInstance(
                        mTipModel.getTitle(), mTipModel.getText());
                mActivity.showDialog(df);
            }

        });
    }

    public static TipFragment newInstance(TipModel tipModel) {

        final Bundle args = new Bundle();
        args.putSerializable(PARAM_TIP_MODEL, tipModel);

        TipFragment fragment = new TipFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();

        // Restores the model that newInstance stored, so fillView and the click listener can use
        // it.
        mTipModel = (TipModel) arguments.getSerializable(PARAM_TIP_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_tip, null);

        // Both steps only need the inflated root and the model loaded in onCreate.
        initListeners(root);
        fillView(root);

        return root;
    }

}
