package com.obtador.types;

import com.obtador.core.ApiCore;

/**
 * A like or dislike of a listing; toString is the value the server sends and receives.
 */
public enum RatingType {
    LIKE(ApiCore.LIKE_VALUE), DISLIKE(ApiCore.DISLIKE_VALUE), NONE("");

    private final String mValue;

    RatingType(String value) {
        mValue = value;
    }

    /**
     * NONE for any text other than "like" or "dislike".
     */
    public static RatingType fromString(String value) {
        for (RatingType type : values()) {
            if (type != NONE && type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
