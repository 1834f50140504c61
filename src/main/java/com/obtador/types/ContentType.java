package com.obtador.types;

import android.content.Context;

import com.obtador.core.ApiCore;
import com.obtador.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Text pages served by content.php; toString is the page "name" sent to the server.
 */
public enum ContentType {
    TERMS(ApiCore.TERMS, "Terms of use"),
    PRIVACY(ApiCore.PRIVACY, "Privacy policy"),
    ABOUT_US(ApiCore.ABOUT_US, "About us");

    private final String mValue;
    private final String mTitle;

    ContentType(String value, String title) {
        mValue = value;
        mTitle = title;
    }

    /**
     * The HTML text under "content" of a content.php answer.
     */
    public static String parseContent(JSONObject json) {
        return JsonUtils.getString(json, "content");
    }

    public String getTitle(Context context) {
        return mTitle;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
