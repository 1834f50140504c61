/*
 * Signs a user into the app through Twitter, then through the app's own backend. The Twitter
 * client is built from the consumer key and secret in string resources. If it already holds an
 * access token, the backend social login runs at once. Otherwise the Twitter authorization flow
 * runs first, and its completion listener starts that same login.
 */
package com.obtador.socialauth.twitter;

import android.content.Context;
import android.util.Log;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.UserModel;
import com.obtador.types.SocialType;
import com.obtador.utils.ToastUtils;

public class TwitterAuth {
    public static void authorize(final Context context, final Actionable callback) {
        final TwitterApp twitterApp = new TwitterApp(context, context.getString(R.string.twitter_consumer_key), context.getString(R.string.twitter_consumer_secret));

        if (twitterApp.hasAccessToken()) {
            // The numeric user id is turned into a string by concatenating it with an empty
            // string.
            performLogin(twitterApp.getUsername(), twitterApp.getUserId() + "", context, callback);
        } else {

            performTwitterLogin(twitterApp, context, callback);
        }
    }

    private static void performLogin(String twUserName, String twUserID, final Context context, final Actionable callback) {
        ApiCore.loginSocial(twUserName, twUserID, SocialType.TWITTER, context,
                new ApiCore.OnUserAuthListener() {

                    @Override
                    public void onRegistered(UserModel user) {
                        // The user is stored as current before the callback runs, so the callback
                        // can read it.
                        ApplicationController.getInstance().setCurrentUser(user);
                        callback.perform(user);
                    }
                }, new ApiCore.OnErrorListener() {

                    @Override
                    public void onError(String error) {
                        ToastUtils.show(context, error);
                    }
                });

    }

    private static void performTwitterLogin(final TwitterApp twitterApp, final Context context, final Actionable callback) {
        // The listener is set before authorize() so the completion result is not missed.
        twitterApp.setListener(new TwitterApp.TwDialogListener() {
            @Override
            public void onComplete(String values) {

                performLogin(twitterApp.getUsername(), twitterApp.getUserId() + "", context, callback);
            }

            @Override
            public void onError(String value) {
                // A Twitter failure is only logged, so the caller's callback never runs and no
                // toast is shown.
                Log.e(TwitterAuth.class.toString(), "Twitter login error: " + value);
            }
        });

        twitterApp.authorize();
    }
}
