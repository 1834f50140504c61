/*
 * Stand-in for the Facebook SDK 3.x Session: sign-in only, no Facebook service is reached. A
 * session opens only for the account a test set with setStandInAccount; with none set the sign-in
 * is refused and the session ends CLOSED_LOGIN_FAILED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A sign-in session. State changes are reported to the status callbacks on the main looper.
 */
public class Session {

    /** Receives the state changes of a session. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActiveSession;
    private static GraphUser sAccount;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private SessionState mState = SessionState.CREATED;
    private GraphUser mUser;

    public Session(Context context) {
    }

    /**
     * Test hook: the account the next sign-in accepts; a null id clears it, so sign-ins are
     * refused.
     */
    public static void setStandInAccount(String id, String name) {
        sAccount = id == null ? null : new GraphUser(id, name);
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Makes a new active session and signs it in; the callback hears OPENED, or
     * CLOSED_LOGIN_FAILED when no account is set.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        // allowLoginUI is ignored here, whereas in the SDK false opens only from a cached token
        // and otherwise returns null.
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    private void open(StatusCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
        final GraphUser account = sAccount;
        mState = SessionState.OPENING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != SessionState.OPENING) {
                    return;
                }
                if (account != null) {
                    mUser = account;
                    changeState(SessionState.OPENED, null);
                } else {
                    changeState(SessionState.CLOSED_LOGIN_FAILED,
                            new Exception("Sign-in refused"));
                }
            }
        });
    }

    /** Nothing is pending, as no login activity is started; always answers false. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode,
            int resultCode, Intent data) {
        return false;
    }

    public final SessionState getState() {
        return mState;
    }

    public final boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public final boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public final void close() {
        if (!isClosed()) {
            changeState(SessionState.CLOSED, null);
        }
    }

    /**
     * Unlike the SDK, there is no token cache to clear here, so only the user is dropped before
     * closing.
     */
    public final void closeAndClearTokenInformation() {
        mUser = null;
        close();
    }

    /** The signed-in account, or null when the session is not open. */
    GraphUser getUser() {
        return isOpened() ? mUser : null;
    }

    private void changeState(final SessionState state, final Exception exception) {
        mState = state;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, state, exception);
                }
            });
        }
    }
}
