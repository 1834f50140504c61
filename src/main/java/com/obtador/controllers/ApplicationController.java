/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until then. It holds process-wide state: a Volley request queue built on first use,
 * a CurrentUser wrapper created on first use, and the last activity passed to setCurrentActivity.
 * getCurrentUser reloads the user from UserStorageUtils whenever the wrapper is not authorized.
 * setCurrentUser and logoutCurrentUser write or clear storage first and then update the wrapper,
 * so storage and memory agree.
 */
package com.obtador.controllers;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obtador.exceptions.UserAbsentException;
import com.obtador.models.UserModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.UserStorageUtils;

/* ucitava se jednom*/
public class ApplicationController extends Application {

    /**
     * Global request queue for Volley
     */
    private RequestQueue mRequestQueue;

    /**
     * Singelton instance
     */
    private static ApplicationController sInstance;

    private CurrentUser mCurrentUser;

    public static ApplicationController getInstance() {
        return sInstance;
    }

    private void initCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = new CurrentUser();
        }
    }

    public void addToRequestQueue(Request reuqest) {
        getRequestQueue().add(reuqest);
    }

    public CurrentUser getCurrentUser() {
        initCurrentUser();
        // Storage is read on every call while unauthorized; if readUser throws
        // UserAbsentException, user stays null and the wrapper is set to null.
        if (!mCurrentUser.isAuthorized()) {
            UserModel user = null;
            try {
                user = UserStorageUtils.readUser(this);
            } catch (UserAbsentException e) {

            }
            mCurrentUser.setCurrentUser(user);
        }
        return mCurrentUser;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue is tied to the process rather than
            // to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public void logoutCurrentUser() {
        initCurrentUser();
        // Storage is cleared before the wrapper, so a later getCurrentUser cannot reload the user
        // who logged out.
        UserStorageUtils.clearUser(this);
        mCurrentUser.setCurrentUser(null);
    }

    public void setCurrentUser(UserModel user) {
        initCurrentUser();
        UserStorageUtils.saveUser(this, user);
        mCurrentUser.setCurrentUser(user);
    }

    Activity currentActivity;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
