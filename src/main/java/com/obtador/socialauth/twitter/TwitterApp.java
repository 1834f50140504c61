package com.obtador.socialauth.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter OAuth sign-in with twitter4j: the authorization page opens in a WebView dialog and the
 * signed-in account is stored in SharedPreferences. Endpoints come from twitter4j's properties.
 */
public class TwitterApp {

    /**
     * Where the authorization page sends the browser when the user has answered.
     */
    public static final String CALLBACK_URL = "obtador://twitter-callback";

    private static final String PREFS_NAME = "twitter";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USERNAME = "username";

    private final Context mContext;
    private final Twitter mTwitter;
    private final SharedPreferences mPreferences;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TwDialogListener mListener;
    private RequestToken mRequestToken;

    /**
     * Receives the result of authorize() on the main thread: the account's username, or an error
     * text.
     */
    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        mContext = context;
        mTwitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .build()).getInstance();
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasAccessToken() {
        return mPreferences.getString(KEY_TOKEN, null) != null;
    }

    /**
     * The stored account's screen name, or null when none is stored.
     */
    public String getUsername() {
        return mPreferences.getString(KEY_USERNAME, null);
    }

    public long getUserId() {
        return mPreferences.getLong(KEY_USER_ID, 0);
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    /**
     * Gets a request token in the background, then shows the authorization page.
     */
    public void authorize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    // The page comes from this client's configuration, as RequestToken would read
                    // twitter4j's global one.
                    final String url = mTwitter.getConfiguration().getOAuthAuthorizationURL()
                            + "?oauth_token=" + mRequestToken.getToken();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new AuthDialog(mContext, url).show();
                        }
                    });
                } catch (Exception e) {
                    postError("Request token failed: " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Takes the verifier from the callback URL and trades it for the access token in the
     * background; the account is stored before the listener hears of it.
     */
    private void onCallback(String url) {
        final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        if (verifier == null) {
            postError("Authorization denied");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    AccessToken token = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                    mPreferences.edit()
                            .putString(KEY_TOKEN, token.getToken())
                            .putLong(KEY_USER_ID, token.getUserId())
                            .putString(KEY_USERNAME, token.getScreenName())
                            .commit();
                    final String username = token.getScreenName();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onComplete(username);
                        }
                    });
                } catch (Exception e) {
                    postError("Access token failed: " + e.getMessage());
                }
            }
        }.start();
    }

    private void postError(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(message);
            }
        });
    }

    /**
     * The authorization page in a WebView; loading the callback URL closes it and goes on to the
     * access token, cancelling it is an error.
     */
    public class AuthDialog extends Dialog {

        private final WebView mWebView;

        AuthDialog(Context context, String url) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mWebView = new WebView(context);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrl(url);
                }
            });
            setContentView(mWebView);
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mListener.onError("Authorization cancelled");
                }
            });
            mWebView.loadUrl(url);
        }

        /**
         * Test hook: the page's WebView, whose WebViewClient acts on the callback URL.
         */
        public WebView getWebView() {
            return mWebView;
        }

        /**
         * True for the callback URL.
         */
        private boolean handleUrl(String url) {
            if (!url.startsWith(CALLBACK_URL)) {
                return false;
            }
            dismiss();
            onCallback(url);
            return true;
        }
    }
}
