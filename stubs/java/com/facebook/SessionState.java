/*
 * Stand-in for the Facebook SDK 3.x SessionState: the states a stand-in Session passes through.
 */
package com.facebook;

/**
 * States of a Session, from creation through sign-in to closing.
 */
public enum SessionState {
    /**
     * The SDK's CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED are absent here.
     */
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
