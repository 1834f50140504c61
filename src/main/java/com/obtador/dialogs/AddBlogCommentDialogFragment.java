/*
 * Dialog for typing a comment on one article of a listing. newInstance packs the title, listing id
 * and article id into the arguments; onCreate unpacks them before onCreateView inflates the shared
 * text-entry layout and wires its buttons. Pressing add with text builds a deferred action holding
 * the user's id and name and the press time. It passes that action to showConfirmation and
 * dismisses this dialog. When the action runs, it posts the comment through ApiCore and hands the
 * returned comment list to the add callback.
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
import com.obtador.models.UserModel;
import com.obtador.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddBlogCommentDialogFragment extends BaseDialogFragment {

    private static final String TITLE = "title";
    private static final String LISTING_ID = "listingId";
    private static final String ARTICLE_ID = "articleId";

    /**
     * Values travel in the arguments bundle so that onCreate can read them back when the framework
     * recreates the fragment.
     */
    public static AddBlogCommentDialogFragment newInstance(String title, String listingId, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString(LISTING_ID, listingId);
        bundle.putString(ARTICLE_ID, articleId);
        bundle.putString(TITLE, title);
        AddBlogCommentDialogFragment dialog = new AddBlogCommentDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    private String mListingId;
    private String mArticleId;
    private String mTitle;
    private Actionable mOnAddCallback;

    private void initListeners(View root) {
        root.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is read while the fragment is still attached and captured for the
                // network callbacks, which run after dismiss.
                final FragmentActivity activity = getActivity();
                final String text = getText();
                // Only a zero-length entry is refused; whitespace-only text passes, because
                // isEmpty does not trim.
                if (!text.isEmpty()) {

                    UserModel user = ApplicationController.getInstance().getCurrentUser().getModel();

                    final long userId = user.getId();
                    final String username = user.getName();
                    // Taken when add is pressed, before confirmation, so the comment records the
                    // press time rather than the send time.
                    final Date time = Calendar.getInstance().getTime();


                    Actionable action = new Actionable() {
                        @Override
                        public void perform(Object[] arg) {
                            ApiCore.addBlogComment(userId, mListingId, username, text, time, mArticleId, activity, new ApiCore.OnBlogCommentAddedListener() {
                                @Override
                                public void onAdded(List comments) {
                                    // The success toast appears only when a callback has been set.
                                    if (mOnAddCallback != null) {
                                        mOnAddCallback.perform(new Object[]{comments});
                                        ToastUtils.show(activity, R.string.comment_added);
                                    }
                                }
                            }, new ApiCore.OnErrorListener() {
                                @Override
                                public void onError(String errorMessage) {
                                    ToastUtils.show(activity, errorMessage);
                                }
                            });
                        }
                    };

                    // The comment is sent only if showConfirmation runs the action, yet this
                    // dialog closes in either case.
                    showConfirmation(text, action);
                    dismiss();
                } else {
                    ToastUtils.show(activity, R.string.type_text);
                }
            }
        });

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

    /**
     * Reads through getView, so it works only while this fragment's view exists.
     */
    private String getText() {
        return ((EditText) getView().findViewById(R.id.edit_text)).getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        mListingId = data.getString(LISTING_ID);
        mArticleId = data.getString(ARTICLE_ID);
        mTitle = data.getString(TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_text, null);
        initView(view);
        initListeners(view);
        return view;
    }

    /**
     * The callback is read only when the server replies, so it can be set any time before then.
     */
    public void setOnAddCallback(Actionable callback) {
        mOnAddCallback = callback;
    }
}
