/*
 * Shows one review (date, formatted user name and text) from a ReviewModel passed through the
 * fragment arguments. Tapping the review opens a read-only detail dialog when nobody is logged in
 * or the review belongs to someone else. For the current user's own review it opens an edit dialog
 * instead. The edit dialog receives whatever callback setOnEditCallback stored, so that setter has
 * to be called before a tap for edits to be reported back.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.dialogs.DetailDialogFragment;
import com.obtador.dialogs.EditTextReviewDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.ReviewModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.StringUtils;

public class ReviewFragment extends BaseFragment {

    /**
     * Arguments key under which newInstance stores the serialized review and onCreate reads it
     * back.
     */
    private static final String PARAM_REVIEW_MODEL = "reviewModel";

    private ReviewModel mReviewModel;
    private Actionable mOnEditCallback;

    private void fillView(View view) {
        ((TextView) view.findViewById(R.id.text_date)).setText(mReviewModel.getDate());
        ((TextView) view.findViewById(R.id.text_user_name)).setText(StringUtils
                .makeUserName(mReviewModel.getUserName()));
        ((TextView) view.findViewById(R.id.text_text)).setText(mReviewModel.getText());
    }

    private void initListeners(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();
                long userId = mReviewModel.getUserId();
                String userName = StringUtils.makeReviewUsername(getActivity(), mReviewModel.getUserName());
                // The review counts as foreign when the user is not authorized or the logged-in
                // user's id differs from the review's user id.
                if (isForeignReview(currentUser, userId)) {
                    DetailDialogFragment dialogFragment = DetailDialogFragment.newInstance(userName,
                            mReviewModel.getText());
                    mActivity.showDialog(dialogFragment);
                } else {
                    EditTextReviewDialogFragment dialogFragment = EditTextReviewDialogFragment.newInstance(
                            mReviewModel.getId(),
                            userName,
                            mReviewModel.getText());
                    // The stored callback is handed on as is; if setOnEditCallback was never
                    // called, the edit dialog receives null.
                    dialogFragment.setOnEditCallback(mOnEditCallback);
                    mActivity.showDialog(dialogFragment);
                }
            }

            private boolean isForeignReview(CurrentUser currentUser, long userId) {
                // Authorization is tested first, so getModel is read only for an authorized user.
                return !currentUser.isAuthorized() || currentUser.getModel().getId() != userId;
            }

        });
    }

    /**
     * The model is placed in the arguments Bundle rather than a field, so onCreate can read it
     * back when the fragment is recreated.
     */
    public static ReviewFragment newInstance(ReviewModel reviewModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_REVIEW_MODEL, reviewModel);
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReviewModel = (ReviewModel) getArguments().getSerializable(PARAM_REVIEW_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        // Both calls use mReviewModel, which onCreate has already set from the arguments by this
        // point.
        initListeners(view);
        fillView(view);
        return view;
    }

    public void setOnEditCallback(Actionable onEditCallback) {
        mOnEditCallback = onEditCallback;
    }

}
