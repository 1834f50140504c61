/*
 * Parses event categories from the "data" array of a response, keeping each category's id from
 * "eventid", its name and its event count as strings. Categories whose count is "0" are left out
 * of the result.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCategoryModel implements Serializable {

    /**
     * The id is read from the "eventid" key, not "id".
     */
    private static final String ID = "eventid";

    private static final String NAME = "name";
    private static final String DATA = "data";

    private String id;
    private String name;

    /**
     * Count kept as the raw string; it is compared as text, not parsed as a number.
     */
    private String count;

    private static EventCategoryModel parseEventCategoryModel(JSONObject rootObject) {

        final EventCategoryModel model = new EventCategoryModel();
        model.id = JsonUtils.getString(rootObject, ID);
        model.name = JsonUtils.getString(rootObject, NAME);
        model.count = JsonUtils.getString(rootObject, "count");
        return model;
    }

    /**
     * Example: counts "3", "0" and "12" give two entries. Only the exact text "0" is dropped, so
     * "00" would be kept; a missing "data" array gives an empty list.
     */
    public static List parseEventCategoryModels(JSONObject rootObject) {

        final List list = new ArrayList();

        final JSONArray array = JsonUtils.getJsonArray(rootObject, DATA);

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final EventCategoryModel model = parseEventCategoryModel(JsonUtils.getJsonObject(
                        array, i));

                // categories without events are skipped
                if (!model.count.equalsIgnoreCase("0")) {
                    list.add(model);
                }
            }
        } else {
            return list;
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the count string exactly as received.
     */
    public String getCount() {
        return count;
    }

}
