/*
 * Shows one article preview in a blog list: the title and description. A tap anywhere on the
 * preview replaces the activity's minor fragment with an ArticleDetailFragment for the same
 * article. newInstance packs the listing id, URL and model into arguments, onCreate unpacks them,
 * and onCreateView fills and wires the view. The listing values are passed unchanged to the detail
 * screen.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.ArticleModel;

public class ArticleFragment extends BaseFragment {

    private String mListingId;
    private String mListingUrl;
    private ArticleModel mArticleModel;

    private static final String PARAM_LISTING_ID = "listingId";
    private static final String PARAM_LISTING_URL = "listingUrl";
    private static final String PARAM_ARTICLE_MODEL = "articleModel";


    private void fillView(View mainView) {
        ((TextView) mainView.findViewById(R.id.text_title)).setText(mArticleModel.getTitle());
        ((TextView) mainView.findViewById(R.id.text_text)).setText(mArticleModel.getDescription());
    }

    private void initListeners(View mainView) {
        // The listener sits on the root view, so the whole preview area is clickable.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the same listing id, model and URL this preview was
                // built with.
                ArticleDetailFragment fragment = ArticleDetailFragment.newInstance(mListingId, mArticleModel, mListingUrl);
                // mActivity is set in BaseFragment.onCreate, which runs before any click can
                // happen.
                mActivity.replaceMinorFragment(fragment);
            }
        });
    }

    public static ArticleFragment newInstance(String listingId, ArticleModel articleModel, String listingUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LISTING_ID, listingId);
        bundle.putString(PARAM_LISTING_URL, listingUrl);
        bundle.putSerializable(PARAM_ARTICLE_MODEL, articleModel);

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);

        return fragment;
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
        View mainView = inflater.inflate(R.layout.fragment_article, null);

        fillView(mainView);

        initListeners(mainView);

        return mainView;
    }
}
