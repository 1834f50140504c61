package com.obtador.types;

import com.obtador.core.ApiCore;

/**
 * Sign-in service; toString is the "service" value of social_login.php.
 */
public enum SocialType {
    FACEBOOK(ApiCore.FACEBOOK_VALUE), TWITTER(ApiCore.TWITTER_VALUE);

    private final String mValue;

    SocialType(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
