/*
 * Dialog for writing a text review of a listing. newInstance stores the title, the listing id and
 * a flag for a like/dislike popup in the arguments. It also records a DismissDialog target in a
 * static field that all instances share. Pressing add with text builds a deferred action, passes
 * it to showConfirmation and dismisses this dialog. When the action runs, it may first show
 * LikeDislikeDialogFragment with the stored target. It then posts the review through ApiCore and,
 * on success, hands the returned list to the callback and shows a toast.
 */
package com.obtador.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DismissDialog;
import com.obtador.models.UserModel;
import com.obtador.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddTextReviewDialogFragment extends BaseDialogFragment {

    private static final String TITLE = "title";
    private static final String LISTING_ID = "listingId";
    private String mTitle;
    private String mListingId;
    private Actionable mCallback;
    /**
     * Restored from the "showPopup" argument in onCreate and read when the confirmed action runs.
     */
    boolean showPopup;

    /**
     * dismissTarget is static, so the latest call replaces the dismiss target for every instance.
     */
    public static AddTextReviewDialogFragment newInstance(String listingId, String title, boolean showPopup, DismissDialog callback) {
        dismissTarget = callback;
        Bundle bun = new Bundle();
        bun.putString(TITLE, title);
        bun.putString(LISTING_ID, listingId);
        bun.putBoolean("showPopup", showPopup);
        AddTextReviewDialogFragment dialog = new AddTextReviewDialogFragment();
        dialog.setArguments(bun);
        return dialog;
    }

    /**
     * Reads through getView, so it works only while this fragment's view exists.
     */
    protected String getText() {
        return ((EditText) getView().findViewById(R.id.edit_text)).getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bnd = getArguments();
        mTitle = bnd.getString(TITLE);
        mListingId = bnd.getString(LISTING_ID);
        showPopup = bnd.getBoolean("showPopup");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_add_text, null);
        initView(root);
        initListeners(root);
        return root;
    }

    /**
     * Kept outside the arguments bundle, and read only when the confirmed action runs, not when
     * this dialog was built.
     */
    static DismissDialog dismissTarget;

    /**
     * Initialize lsteners
     */
    private void initListeners(View root) {
        // The user id and name and the time are captured when the view is built. The review's time
        // is therefore when the dialog opened, not when add was pressed, unlike in the blog
        // comment dialog.
        final UserModel user = ApplicationController.getInstance().getCurrentUser().getModel();
        final long userId = user.getId();
        final Date time = Calendar.getInstance().getTime();
        final String username = user.getName();
        root.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String text = getText();
                // Only a zero-length entry is refused; whitespace-only text counts as content,
                // because isEmpty does not trim.
                if (!text.isEmpty()) {
                    final FragmentActivity activity = getActivity();
                    Actionable action = new Actionable() {
                        @Override
                        public void perform(Object[] arg) {

                            // The popup is shown before the review request is sent, so it appears
                            // even if posting later fails.
                            if (showPopup) {
                                LikeDislikeDialogFragment likeDislikeDialogFragment = LikeDislikeDialogFragment.newInstance(dismissTarget);
                                mDialogShower.showDialog(likeDislikeDialogFragment);
                            }

                            ApiCore.addReview(mListingId, userId, username, text, time, activity, new ApiCore.OnReviewModificationListener() {
                                @Override
                                public void onModified(List reviews) {

                                    // The success toast below is shown even when no callback has
                                    // been set.
                                    if (mCallback != null) {
                                        mCallback.perform(new Object[]{reviews});
                                    }
                                    ToastUtils.show(activity, R.string.review_added);
                                }
                            }, new ApiCore.OnErrorListener() {
                                @Override
                                public void onError(String errorMessage) {
                                    ToastUtils.show(activity, errorMessage);
                                }
                            });
                        }
                    };

                    // The review is sent only if showConfirmation runs the action, yet this dialog
                    // closes in either case.
                    showConfirmation(text, action);
                    dismiss();
                } else {
                    ToastUtils.show(getActivity(), R.string.type_text);
                }
            }
        });

        // Back closes only this dialog; the review dialog that opened it stays as it was.
        root.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView(View root) {
        ((TextView) root.findViewById(R.id.text_title)).setText(mTitle);
    }

    public void setOnAddCallback(Actionable callback) {
        mCallback = callback;
    }
}
