/*
 * Extracts a flat list of name strings from the array under the "data" key of a search response,
 * one per element.
 */
package com.obtador.addbusinessmodel;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search result model class.
 */
public class SearchResultModel implements Serializable {
    /**
     * JSON Variables.
     */
    private static final String NAME = "name";
    private static final String CITY = "data";
    private static final String STATUS = "status";

    private String name;

    /**
     * Reads only the name field of one array element.
     */
    private static String parseName(JSONObject jsonObject) {
        return JsonUtils.getString(jsonObject, NAME);
    }

    /**
     * Returns an empty list when no array is present; otherwise names come back in array order, so
     * two elements give two strings.
     */
    public static List<String> parseSearchResult(JSONObject jsonObject) {
        List<String> resultHistory = new ArrayList<String>();
        JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, CITY);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = parseName(JsonUtils.getJsonObject(
                        jsonArray, i));
                resultHistory.add(name);
            }
            return resultHistory;
        }
        return resultHistory;
    }

    public String getName() {
        return name;
    }

}
