package com.obtador.users;

import com.obtador.models.UserModel;

/**
 * In-memory holder of the signed-in user; ApplicationController keeps it in step with storage.
 */
public class CurrentUser {

    private UserModel mModel;

    /**
     * A null model logs the user out.
     */
    public void setCurrentUser(UserModel model) {
        mModel = model;
    }

    public boolean isAuthorized() {
        return mModel != null;
    }

    /**
     * Null while nobody is signed in.
     */
    public UserModel getModel() {
        return mModel;
    }
}
