/*
 * Shows a business's Facebook or Twitter page in an embedded WebView, with one switcher view that
 * chooses between the two networks. newInstance stores both addresses in the fragment arguments
 * and sets the business name directly on the instance. onCreate reads the addresses back, and
 * onCreateView inflates the layout and passes it to fillView. fillView picks one of three
 * behaviours from which addresses are non-empty: toggling between both, a toast naming the missing
 * network, or a hidden WebView when neither exists. Every page load goes through setSocial, which
 * also swaps the switcher background to mark the network being shown.
 */
package com.obtador.fragments;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obtador.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class SocialMediaFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two addresses and onCreate reads them.
     */
    private static final String PARAM_FACEBOOK = "facebook";
    private static final String PARAM_TWITTER = "twitter";

    /**
     * Sent with each analytics event; it is set through setBusinessName rather than the arguments
     * bundle.
     */
    private String mBusinessName;
    private String mFacebookUrl;
    private String mTwitterUrl;

    /**
     * Chooses the switcher behaviour from which of the two addresses are non-empty, and loads the
     * first page before any click.
     */
    private void fillView(View view) {
        boolean isFacebookPresent = isPresent(mFacebookUrl);
        boolean isTwitterPresent = isPresent(mTwitterUrl);

        View switcher = view.findViewById(R.id.button_social_switcher);
        WebView webView = initWebView(view);

        // With both addresses, Facebook is shown first and each click on the switcher alternates
        // between the two networks.
        if (isFacebookPresent && isTwitterPresent) {
            setSocial(switcher, webView, R.drawable.facebook_selected, mFacebookUrl);

            switcher.setOnClickListener(new View.OnClickListener() {

                // Starts true to match the Facebook page loaded just above, so the first click
                // goes to Twitter.
                private boolean isFacebookSelected = true;

                private void switchToFacebook() {
                    // Logs a "Social Media" analytics event with the business name and media type
                    // before the page is loaded.
                    final HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Business Name", mBusinessName);
                    parameters.put("Media Type", "Facebook");
                    FlurryAgent.logEvent("Social Media", parameters);

                    setSocial(switcher, webView, R.drawable.facebook_selected, mFacebookUrl);

                    isFacebookSelected = true;
                }

                private void switchToTwitter() {
                    final HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Business Name", mBusinessName);
                    parameters.put("Media Type", "Twitter");
                    FlurryAgent.logEvent("Social Media", parameters);

                  setSocial(switcher, webView, R.drawable.twitter_selected, mTwitterUrl);

                    isFacebookSelected = false;
                }

                @Override
                public void onClick(View v) {
                    // Alternates on each click: the first click loads Twitter, the second
                    // Facebook, the third Twitter again.
                    if (isFacebookSelected) {
                        switchToTwitter();
                    } else {
                        switchToFacebook();
                    }
                }

            });

        } else if (isFacebookPresent){
            // With only Facebook, the page stays on Facebook and a click just shows a toast saying
            // Twitter is missing.
            setSocial(switcher, webView, R.drawable.facebook_selected, mFacebookUrl);

            switcher.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), R.string.twitter_absent,
                            Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            setSocial(switcher, webView, R.drawable.twitter_selected, mTwitterUrl);

            if (isTwitterPresent) {
               setSocial(switcher, webView, R.drawable.twitter_selected, mTwitterUrl);

                switcher.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.isShown()) {
                            Toast.makeText(getActivity(), R.string.facebook_absent,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            } else {
                // With neither address, the WebView is hidden and the switcher gets the neutral
                // background; no click listener is attached in this branch.
                webView.setVisibility(View.GONE);
                switcher.setBackgroundResource(R.drawable.social_no_selected);

                Toast.makeText(getActivity(), R.string.social_absent,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enables JavaScript and DOM storage for the social pages; overview mode with a wide viewport
     * zooms the page out to fit the view width.
     */
    private WebView initWebView(View root) {
        WebView webView = (WebView) root.findViewById(R.id.web_feed);
        // WebClient keeps followed links inside this WebView and cancels loads that hit
        // certificate errors.
        webView.setWebViewClient(new WebClient());

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);

        return webView;
    }

    /**
     * Only the empty string counts as absent.
     */
    private boolean isPresent(final String url) {
        return !url.equals("");
    }

    /**
     * The addresses go into the arguments bundle, while the business name is set straight on the
     * new instance.
     */
    public static SocialMediaFragment newInstance(String fb, String tw, String businessName) {

        final Bundle args = new Bundle();
        args.putString(PARAM_FACEBOOK, fb);
        args.putString(PARAM_TWITTER, tw);

        SocialMediaFragment fragment = new SocialMediaFragment();
        fragment.setArguments(args);
        fragment.setBusinessName(businessName);

        return fragment;
    }

    private void setSocial(View switcher, WebView webView, int resourceId, String url) {
        switcher.setBackgroundResource(resourceId);
        if ((url.contains("http://")) || (url.contains("https://")))
        {
            webView.loadUrl(url);
        }
        else
        {
            webView.loadUrl("http://"+url);
        }
    }
    /**
     * Reads the two addresses that fillView later depends on; onCreate runs before onCreateView,
     * so they are set in time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        mFacebookUrl = args.getString(PARAM_FACEBOOK);
        mTwitterUrl = args.getString(PARAM_TWITTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_social_media, null);

        fillView(view);

        return view;
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }

    public void setBusinessName(String businessName) {
        mBusinessName = businessName;
    }

}
