/*
 * Lists a listing's reviews as one child ReviewFragment per review and lets the user add a review.
 * The listing id and the details model arrive through the arguments. onCreateView builds a shared
 * callback that takes a new review list, stores it in the details model and rebuilds the children.
 * The add button opens the add dialog at once for a logged-in user. Otherwise a login chooser runs
 * first, and after login the listing details are fetched again for that user so the model carries
 * their rating and like state before the add dialog opens. The same callback goes to every review
 * and to the add dialog, so both edits and additions refresh the list.
 */
package com.obtador.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.AddReviewDialogFragment;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.ReviewModel;
import com.obtador.models.UserModel;
import com.obtador.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewsFragment extends BaseFragment {

    private static final String PARAM_LISTING_ID = "listingId";
    private static final String PARAM_DETAIL_MODEL = "detailModel";

    private String mListingId;
    private ListingDetailModel mDetailModel;
    /**
     * Created in onCreateView and shared by the add dialog and every child review, so any of them
     * can hand back a new review list.
     */
    private Actionable mReviewsModifiedCallback;

    private Actionable buildLoginCallback() {
        return new Actionable() {
            @Override
            public void perform(Object[] objects) {
                // The login chooser passes the logged-in user as the first element.
                UserModel userModel = (UserModel) objects[0];
                downloadRating(userModel);
            }
        };
    }

    private void clearContainer() {
        // Child fragments are removed and the container's views cleared, so a refill starts from
        // an empty container.
        removeChildFragments();
        LinearLayout containerLayout = (LinearLayout) getView().findViewById(R.id.layout_container);
        containerLayout.removeAllViews();
    }

    private void downloadRating(UserModel userModel) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_downloading);
        dialog.show();

        // The details are requested with the logged-in user's id, so the response reflects that
        // user's rating and like state.
        ApiCore.getListingDetails(mListingId, userModel.getId(), mActivity, new ApiCore
                .OnDetailsDownloadedListener() {
            @Override
            public void onDownloaded(ListingDetailModel listingDetailModel) {
                // The user's rating, like buttons and message are copied from the fresh details
                // into mDetailModel; the reviews already shown are kept.
                mDetailModel.rate(listingDetailModel.getRating());
                mDetailModel.setShow_like_unlike_button(listingDetailModel.getShow_like_unlike_button());
                mDetailModel.setLikeMessage(listingDetailModel.getLikeMessage());
                dialog.dismiss();
                showAddReviewDialog();
            }
        }, new ApiCore.OnErrorListener() {
            @Override
            public void onError(String error) {
                // On error the add dialog is not shown; the user gets the error instead.
                dialog.dismiss();
                ToastUtils.show(mActivity, error);
            }
        });
    }

    private void fillReviews() {
        // A null list adds no children, and neither does an empty one.
        List<ReviewModel> reviewModels = mDetailModel.getReviewModels();
        if (reviewModels != null) {
            for (ReviewModel reviewModel : reviewModels) {
                // Each review is added in its own committed transaction, in list order, to the
                // same container.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ReviewFragment reviewFragment = ReviewFragment.newInstance(reviewModel);
                reviewFragment.setOnEditCallback(mReviewsModifiedCallback);
                ft.add(R.id.layout_container, reviewFragment);
                ft.commit();
            }
        }
    }

    private void initCallback() {
        mReviewsModifiedCallback = new Actionable() {
            @Override
            public void perform(Object[] objects) {
                // Callers pass the new list as the first element; a null list leaves both the
                // model and the shown reviews unchanged.
                ArrayList<ReviewModel> reviewModels = (ArrayList<ReviewModel>) objects[0];
                if (reviewModels != null) {
                    mDetailModel.setReviewModels(reviewModels);
                    // Clearing before filling keeps the old children from staying next to the new
                    // ones.
                    clearContainer();
                    fillReviews();
                }
            }
        };
    }

    private void initListeners(View view) {
        view.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getInstance().getCurrentUser().isAuthorized()) {
                    showAddReviewDialog();
                } else {
                    AuthChooserDialogFragment dialog = new AuthChooserDialogFragment();
                    // A new login callback is built on each tap; after login the flow goes through
                    // downloadRating rather than straight to the add dialog.
                    dialog.setOnLoginCallback(buildLoginCallback());
                    mActivity.showDialog(dialog);
                }
            }
        });
    }

    public static ReviewsFragment newInstance(String listingId, ListingDetailModel detailModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DETAIL_MODEL, detailModel);
        bundle.putString(PARAM_LISTING_ID, listingId);
        ReviewsFragment fragment = new ReviewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showAddReviewDialog() {
        AddReviewDialogFragment dialogFragment = AddReviewDialogFragment.newInstance(mListingId, mDetailModel);
        // The add dialog reports through the shared callback, so a newly added review refreshes
        // this list.
        dialogFragment.setOnAddCallback(mReviewsModifiedCallback);
        // A freshly created dialog fragment has no Dialog yet, so getDialog returns null here and
        // the show call is reached.
        if (dialogFragment == null || dialogFragment.getDialog() == null || !dialogFragment
                .getDialog().isShowing()) {
            mActivity.showDialog(dialogFragment);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The container view has to be present before children can be added to it.
        super.onActivityCreated(savedInstanceState);
        // Runs here instead of in onCreateView, because the container view has to be present.
        fillReviews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mListingId = bundle.getString(PARAM_LISTING_ID);
        // Callbacks later change this model object's rating, like fields and review list.
        mDetailModel = (ListingDetailModel) bundle.getSerializable(PARAM_DETAIL_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, null);
        // The callback has to exist before onActivityCreated fills the reviews, because each child
        // receives it when it is created.
        initCallback();
        initListeners(view);
        return view;
    }

}
