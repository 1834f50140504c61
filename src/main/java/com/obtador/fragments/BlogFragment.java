/*
 * Lists a blog's articles. newInstance stores the listing id, URL and article list in arguments,
 * onCreate reads them, onCreateView only inflates the layout, and onActivityCreated fills it.
 * Filling adds one ArticleFragment per article into layout_container in a single transaction, or
 * shows the no-articles text when the list is null or empty. The listing id and URL go unchanged
 * to every article fragment.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.ArticleModel;

import java.util.ArrayList;

public class BlogFragment extends Fragment {

    private String mListingId;
    private String mListingUrl;
    /**
     * Can be null when the arguments hold no list; fillArticles treats null the same as empty.
     */
    private ArrayList<ArticleModel> mArticleModels;

    private static final String PARAM_LISTING_ID = "listingId";
    private static final String PARAM_LISTING_URL = "listingUrl";
    private static final String PARAM_ARTICLE_MODELS = "articleModels";


    private void fillArticles() {
        // Three articles give three ArticleFragment children in list order; zero articles, or a
        // null list, take the else branch instead.
        if (mArticleModels != null && mArticleModels.size() > 0) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            for (ArticleModel articleModel : mArticleModels) {
                fragmentTransaction.add(R.id.layout_container, ArticleFragment.newInstance(mListingId, articleModel, mListingUrl));
            }

            // One commit adds every article fragment together.
            fragmentTransaction.commit();
        } else {
            TextView emptyTextView = (TextView) getView().findViewById(R.id.text_no_articles);
            // This class only ever sets the text visible and never hides it again.
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    public static BlogFragment newInstance(String listingId, ArrayList<ArticleModel> articleModels, String listingUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LISTING_ID, listingId);
        bundle.putString(PARAM_LISTING_URL, listingUrl);
        bundle.putSerializable(PARAM_ARTICLE_MODELS, articleModels);

        BlogFragment fragment = new BlogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Filling is deferred to here so getView() and its layout_container both exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillArticles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mListingId = bundle.getString(PARAM_LISTING_ID);
        mListingUrl = bundle.getString(PARAM_LISTING_URL);
        // Unchecked cast: the argument must have been stored as an ArrayList of ArticleModel, as
        // newInstance does.
        mArticleModels = (ArrayList<ArticleModel>) bundle.getSerializable(PARAM_ARTICLE_MODELS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_blog, null);

        // Returns the layout empty; its contents are added later in onActivityCreated.
        return mainView;
    }
}
