/*
 * Shows one article's title, text and comments, and lets the user share it or add a comment.
 * onCreate reads the arguments that newInstance stored. onCreateView then builds the comment-added
 * callback, fills the views, adds one ArticleCommentFragment child per comment into
 * layout_container, and wires the buttons. An authorized user goes straight to the comment dialog;
 * otherwise the auth chooser is shown with a callback that opens the dialog after login. When the
 * comment dialog returns a new comment list, that list replaces the model's comments and the child
 * fragments are removed and rebuilt.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.dialogs.AddBlogCommentDialogFragment;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.ArticleCommentModel;
import com.obtador.models.ArticleModel;
import com.obtador.models.UserModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailFragment extends BaseFragment {

    private String mListingId;
    private String mListingUrl;
    private ArticleModel mArticleModel;
    /**
     * Built in initCallback during onCreateView and handed to each comment dialog, so an added
     * comment refreshes this screen.
     */
    private Actionable mBlogAddedCallback;

    private static final String PARAM_LISTING_ID = "listingId";
    private static final String PARAM_LISTING_URL = "listingUrl";
    private static final String PARAM_ARTICLE_MODEL = "articleModel";


    /**
     * The returned callback expects params[0] to be the logged-in UserModel and opens the comment
     * dialog for it.
     */
    private Actionable buildLoginCallback() {
        return new Actionable() {
            @Override
            public void perform(Object[] params) {
                UserModel userModel = (UserModel) params[0];
                showAddCommentDialog(userModel);
            }
        };
    }

    /**
     * Removes the comment fragments added earlier along with their views.
     */
    private void clearContainer() {
        removeChildFragments();
        LinearLayout layoutContainer = (LinearLayout) getView().findViewById(R.id.layout_container);
        layoutContainer.removeAllViews();
    }

    /**
     * Uses one committed transaction per comment, so children appear in the order of
     * getCommentModels; an empty list adds nothing.
     */
    private void fillComments() {
        List<ArticleCommentModel> commentModelList = mArticleModel.getCommentModels();
        for (ArticleCommentModel articleCommentModel : commentModelList) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.layout_container, ArticleCommentFragment.newInstance(articleCommentModel));
            fragmentTransaction.commit();
        }
    }

    private void initCallback() {
        mBlogAddedCallback = new Actionable() {
            @Override
            public void perform(Object[] params) {
                // params[0] must be an ArrayList of comment models; a null list leaves the
                // comments on screen unchanged.
                ArrayList<ArticleCommentModel> commentModels = (ArrayList<ArticleCommentModel>) params[0];
                if (commentModels != null) {
                    mArticleModel.setCommentModels(commentModels);
                    // The removal transaction is committed before the new additions, so the fresh
                    // list replaces the old comments instead of being appended after them.
                    clearContainer();
                    fillComments();
                }
            }
        };
    }

    private void initListeners(View mainView) {
        mainView.findViewById(R.id.button_share_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog gets the article title and description, the listing URL as its
                // link, and the fixed property "article".
                ShareChooserDialogFragment dialogShare = new ShareChooserDialogFragment();
                dialogShare.setTitle(mArticleModel.getTitle());
                dialogShare.setLink(mListingUrl);
                dialogShare.setText(mArticleModel.getDescription());
                dialogShare.setProperty("article");
                mActivity.showDialog(dialogShare);
            }
        });

        mainView.findViewById(R.id.button_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();
                // A logged-in user skips the auth chooser; otherwise login has to finish before
                // the comment dialog can open.
                if (currentUser.isAuthorized()) {
                    showAddCommentDialog(currentUser.getModel());
                } else {
                    AuthChooserDialogFragment authDialog = new AuthChooserDialogFragment();
                    authDialog.setOnLoginCallback(buildLoginCallback());
                    mActivity.showDialog(authDialog);
                }
            }
        });
    }

    private void initView(View mainView) {
        ((TextView) mainView.findViewById(R.id.text_title)).setText(mArticleModel.getTitle());
        ((TextView) mainView.findViewById(R.id.text_text)).setText(mArticleModel.getDescription());
        // Commits target this fragment's layout_container, found in its view when they execute.
        fillComments();
    }

    /**
     * The listing id and URL are kept so they can be passed on later to the share and comment
     * dialogs.
     */
    public static ArticleDetailFragment newInstance(String listingId, ArticleModel articleModel, String listingUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LISTING_ID, listingId);
        bundle.putString(PARAM_LISTING_URL, listingUrl);
        bundle.putSerializable(PARAM_ARTICLE_MODEL, articleModel);

        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void showAddCommentDialog(UserModel userModel) {
        // The comment dialog receives a display name formatted by StringUtils, plus the listing id
        // and article id that identify where the comment belongs.
        String userName = StringUtils.makeCommentUsername(getActivity(), userModel.getName());
        AddBlogCommentDialogFragment dialogComment = AddBlogCommentDialogFragment.newInstance(userName, mListingId, mArticleModel.getId());
        dialogComment.setOnAddCallback(mBlogAddedCallback);
        mActivity.showDialog(dialogComment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mListingId = bundle.getString(PARAM_LISTING_ID);
        mListingUrl = bundle.getString(PARAM_LISTING_URL);
        mArticleModel = (ArticleModel) bundle.getSerializable(PARAM_ARTICLE_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_article_detail, null);

        // The callback is created before the listeners are wired, so mBlogAddedCallback is already
        // set by the time any click can open a comment dialog.
        initCallback();

        initView(mainView);

        initListeners(mainView);

        return mainView;
    }
}
