/*
 * Shows a single article comment. newInstance stores the ArticleCommentModel as a serializable
 * argument, onCreate reads it back into mCommentModel, and onCreateView inflates the comment
 * layout and fills in the username, date and text. Keeping the model in the arguments lets the
 * system recreate the fragment with the same comment.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.ArticleCommentModel;

public class ArticleCommentFragment extends Fragment {

    private ArticleCommentModel mCommentModel;

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string.
     */
    private static final String PARAM_COMMENT_MODEL = "commentModel";


    private void initView(View mainView) {
        ((TextView) mainView.findViewById(R.id.text_user_name)).setText(mCommentModel.getUsername());
        ((TextView) mainView.findViewById(R.id.text_date)).setText(mCommentModel.getDate());
        ((TextView) mainView.findViewById(R.id.text_text)).setText(mCommentModel.getDescription());
    }

    public static ArticleCommentFragment newInstance(ArticleCommentModel commentModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_COMMENT_MODEL, commentModel);

        ArticleCommentFragment fragment = new ArticleCommentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Runs before onCreateView, so initView can rely on mCommentModel being set; the arguments
        // exist only when the fragment was built through newInstance.
        mCommentModel = (ArticleCommentModel) bundle.getSerializable(PARAM_COMMENT_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_comment, null);

        initView(mainView);

        return mainView;
    }
}
