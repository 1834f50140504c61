/*
 * Stand-in for the Facebook SDK 3.x Request: only the "me" request, answered from the signed-in
 * stand-in account of the session.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * A request for the profile of the session's user.
 */
public class Request {

    /** Receives the user of a "me" request, or null when the session is not signed in. */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers the callback on the main looper. */
    public void executeAsync() {
        // No Graph API request is sent here, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = mSession == null ? null : mSession.getUser();
                if (mCallback != null) {
                    mCallback.onCompleted(user, new Response());
                }
            }
        });
    }
}
