/*
 * Dialog offering like, dislike and write-review actions for one listing. newInstance stores the
 * listing id and a ListingDetailModel in the arguments, and onCreate reads them back. onCreateView
 * then inflates the layout, shows like/dislike only when the model's flag is "1", and wires the
 * buttons. A like or dislike logs a Flurry event, marks the model as rated, sends the rating
 * through ApiCore and hides both buttons. It then either closes or asks in a plain Dialog whether
 * to leave a review. The review button opens AddTextReviewDialogFragment with this fragment as its
 * DismissDialog, which can later call dismissDialog or HideAddReviewButton.
 */
package com.obtador.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DismissDialog;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.UserModel;
import com.obtador.types.RatingType;
import com.obtador.utils.StringUtils;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AddReviewDialogFragment extends BaseDialogFragment implements DismissDialog {

    private static final String PARAM_LISTING_ID = "listingId";
    private static final String PARAM_DETAIL_MODEL = "detailModel";

    private String mListingId;
    private Actionable mOnAddCallback;
    /**
     * Changed in place by the rating handlers, so its show flag and like message describe the new
     * rating.
     */
    private ListingDetailModel mDetailModel;

    /**
     * Kept so that click handlers and HideAddReviewButton can reach the views after onCreateView
     * returns.
     */
    private View mView;

    private void initListeners(View root) {
        // Read once when the listeners are wired; both rating buttons and the review button use
        // this user.
        final UserModel user = ApplicationController.getInstance().getCurrentUser().getModel();
        final long userId = user.getId();
        TextView likeMessage = (TextView) mView.findViewById(R.id.text_AddReview_Message);
        String val = mDetailModel.getLikeMessage();

        // A null message and the literal text "null" (in any case) both hide the label; any other
        // text, including empty, is shown.
        if (val != null) {
            if (val.equalsIgnoreCase("null")) {
                likeMessage.setVisibility(View.GONE);
            } else {
                likeMessage.setText(val);
            }
        } else {
            likeMessage.setVisibility(View.GONE);
        }

        root.findViewById(R.id.button_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FragmentActivity activity = getActivity();

                Map<String, String> updateUrlParams = new HashMap<>();
                updateUrlParams.put("Business Name", mDetailModel.getName());
                FlurryAgent.logEvent("Liked Businesses", updateUrlParams);
                // The flag and message are set before the request is sent, so they stay changed
                // whatever the server answers.
                mDetailModel.setShow_like_unlike_button("0");
                mDetailModel.setLikeMessage("You have just rated this business.");

                Log.e("getdata", "getdata-userid-" + userId + "-buid-" + mListingId);
                // The model's rating itself is updated only in onRated, after the server confirms.
                ApiCore.likeUnlikeListing(mListingId, userId, RatingType.LIKE, activity, new ApiCore.OnListingRatedListener() {
                    @Override
                    public void onRated() {
                        mDetailModel.rate(RatingType.LIKE);
                        // Any exception from showing this toast is caught and ignored; the dislike
                        // path does not catch it.
                        try {
                            ToastUtils.show(activity, "You have rated this place");
                        } catch (Exception e) {

                        }
                    }
                }, new ApiCore.OnErrorListener() {
                    @Override
                    public void onError(String errorMessage) {
                        ToastUtils.show(activity, errorMessage);
                    }
                });
                // Both buttons are hidden at once, without waiting for the reply, so this dialog
                // cannot send a second rating.
                mView.findViewById(R.id.button_like).setVisibility(View.GONE);
                mView.findViewById(R.id.button_dislike).setVisibility(View.GONE);

                // A review button hidden by HideAddReviewButton leaves nothing more to offer, so
                // the dialog just closes.
                if (mView.findViewById(R.id.button_add_review).getVisibility() == View.GONE) {
                     dismiss();
                } else {
                    // The follow-up question is a plain Dialog shown on top of this fragment.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_like_yesno);
                    dialog.show();
                    ((TextView) dialog.findViewById(R.id.text_title)).setText("Would you like to leave a review?");

                    Button dialogButton1 = (Button) dialog.findViewById(R.id.button_submit);
                    // Submit closes only the question and leaves this dialog open, so the review
                    // button can still be used.
                    dialogButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button dialogButton = (Button) dialog.findViewById(R.id.button_back);
                    // Back closes both the question and this dialog; the state-loss variant lets
                    // the dismissal run even after the activity state was saved.
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AddReviewDialogFragment.this.dismissAllowingStateLoss();
                        }
                    });
                }
            }
        });

        root.findViewById(R.id.button_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the like handler, with RatingType.DISLIKE and its own Flurry event.
                final FragmentActivity activity = getActivity();

                Map<String, String> updateUrlParams = new HashMap<>();
                updateUrlParams.put("Businesses Name", mDetailModel.getName());
                FlurryAgent.logEvent("Unliked Businesses", updateUrlParams);

                mDetailModel.setShow_like_unlike_button("0");
                mDetailModel.setLikeMessage("You have just rated this business.");
                Log.e("getdata", "getdata-userid-" + userId + "-buid-" + mListingId);
                ApiCore.likeUnlikeListing(mListingId, userId, RatingType.DISLIKE, activity, new ApiCore.OnListingRatedListener() {
                    @Override
                    public void onRated() {
                        mDetailModel.rate(RatingType.DISLIKE);
                        ToastUtils.show(activity, "You have rated this place");

                    }
                }, new ApiCore.OnErrorListener() {
                    @Override
                    public void onError(String errorMessage) {
                        ToastUtils.show(activity, errorMessage);
                    }
                });


                mView.findViewById(R.id.button_like).setVisibility(View.GONE);
                mView.findViewById(R.id.button_dislike).setVisibility(View.GONE);
                // Same choice as for like: close if the review button is gone, otherwise ask about
                // a review.
                if (mView.findViewById(R.id.button_add_review).getVisibility() == View.GONE) {
                    dismiss();
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_like_yesno);
                    dialog.show();
                    ((TextView) dialog.findViewById(R.id.text_title)).setText("Would you like to leave a review?");

                    Button dialogButton1 = (Button) dialog.findViewById(R.id.button_submit);
                    dialogButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button dialogButton = (Button) dialog.findViewById(R.id.button_back);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AddReviewDialogFragment.this.dismissAllowingStateLoss();
                        }
                    });
                }
            }
        });


        root.findViewById(R.id.button_add_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // StringUtils formats the display name from the user captured when the listeners
                // were wired.
                String username = StringUtils.makeReviewUsername(getActivity(), user.getName());
                // This flag is passed to the text-review dialog. True makes that dialog show a
                // like/dislike popup once the review is confirmed, for example when the rating's
                // string form is empty. Any rating whose string is at least one character long
                // turns it off.
                boolean showPopup = true;
                Map<String, String> updateUrlParams = new HashMap<>();
                updateUrlParams.put("Business Name", mDetailModel.getName());
                FlurryAgent.logEvent("Reviewed Businesses", updateUrlParams);

                // an existing rating means the like/dislike popup is not needed
                if (mDetailModel.getRating().toString().length() >= 1) {
                    showPopup = false;
                }

                // This fragment is passed as the DismissDialog target, so the later popup can
                // close this dialog or hide its review button.
                AddTextReviewDialogFragment dialog = AddTextReviewDialogFragment.newInstance(mListingId,
                        username, showPopup, AddReviewDialogFragment.this);
                // The same callback is handed on, so it receives the review list returned when the
                // text review is posted.
                dialog.setOnAddCallback(mOnAddCallback);
                mDialogShower.showDialog(dialog);

                // When a rating already exists this dialog closes; otherwise it stays open behind
                // the text review.
                if (showPopup == false) {
                    dismiss();
                }
            }
        });
    }

    private void initView(View root) {


        // Like and dislike are shown only when the trimmed flag equals "1". For example, " 1 "
        // shows them, while null, blank, or "0" (the value set after rating) hides them.
        if (mDetailModel.getShow_like_unlike_button() == null) {
            root.findViewById(R.id.button_like).setVisibility(View.GONE);
            root.findViewById(R.id.button_dislike).setVisibility(View.GONE);
        } else if (mDetailModel.getShow_like_unlike_button().trim().equalsIgnoreCase("")) {
            root.findViewById(R.id.button_like).setVisibility(View.GONE);
            root.findViewById(R.id.button_dislike).setVisibility(View.GONE);
        } else if (mDetailModel.getShow_like_unlike_button().trim().equalsIgnoreCase("1")) {
            root.findViewById(R.id.button_like).setVisibility(View.VISIBLE);
            root.findViewById(R.id.button_dislike).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.button_like).setVisibility(View.GONE);
            root.findViewById(R.id.button_dislike).setVisibility(View.GONE);
        }


    }

    public static AddReviewDialogFragment newInstance(String listingId, ListingDetailModel detailModel) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LISTING_ID, listingId);
        bundle.putSerializable(PARAM_DETAIL_MODEL, detailModel);
        AddReviewDialogFragment dialog = new AddReviewDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static AddReviewDialogFragment newInstance() {
        AddReviewDialogFragment dialog = new AddReviewDialogFragment();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        mListingId = data.getString(PARAM_LISTING_ID);
        mDetailModel = (ListingDetailModel) data.getSerializable(PARAM_DETAIL_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_add_review, null);
        initView(mView);
        initListeners(mView);
        return mView;
    }

    public void setOnAddCallback(Actionable callback) {
        mOnAddCallback = callback;
    }

    /**
     * Called through DismissDialog by the follow-up fragments; the state-loss variant allows
     * closing after the activity state was saved.
     */
    @Override
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void HideAddReviewButton() {
        mView.findViewById(R.id.button_add_review).setVisibility(View.GONE);
    }
}
