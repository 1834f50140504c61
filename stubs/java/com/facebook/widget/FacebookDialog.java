/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog: only the callback types callers name.
 */
package com.facebook.widget;

import android.os.Bundle;

/**
 * Holder of the dialog callback types; no dialog is shown.
 */
public class FacebookDialog {

    private FacebookDialog() {
    }

    /** A dialog call waiting for its result. */
    public static class PendingCall {
    }

    /** Receives the end of a dialog call. */
    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }
}
