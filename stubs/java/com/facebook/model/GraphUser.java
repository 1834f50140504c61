/*
 * Stand-in for the Facebook SDK 3.x GraphUser: the id and name of a signed-in account.
 */
package com.facebook.model;

/**
 * A user's profile.
 */
public class GraphUser {

    private final String mId;
    private final String mName;

    /**
     * The SDK's GraphUser is an interface, not a class.
     */
    public GraphUser(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** The stand-in accounts have no username, so this is null. */
    public String getUsername() {
        return null;
    }

    @Override
    public String toString() {
        return mName;
    }
}
