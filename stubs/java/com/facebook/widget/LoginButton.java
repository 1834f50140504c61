/*
 * Stand-in for the Facebook SDK 3.x LoginButton: only the callback type callers name.
 */
package com.facebook.widget;

import com.facebook.model.GraphUser;

/**
 * Holder of the user-info callback type; no button is shown.
 */
public class LoginButton {

    private LoginButton() {
    }

    /** Receives the user after sign-in. */
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
