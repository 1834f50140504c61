/*
 * Turns a JSON response into a list of states, each with a code read from "state_code" and a
 * display name from "state". The public parser walks the "data" array and hands each element to
 * the private parser that fills one model.
 */
package com.obtador.addbusinessmodel;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State model class.
 */
public class StateModel implements Serializable {
    /**
     * JSON Variables.
     */
    private static final String ID = "state_code";
    private static final String NAME = "state";
    private static final String DATA = "data";

    private String id;
    private String name;

    /**
     * Parse a single state model.
     */
    private static StateModel parseStateModel(JSONObject jsonObject) {
        StateModel stateModel = new StateModel();
        stateModel.id = JsonUtils.getString(jsonObject, ID);
        stateModel.name = JsonUtils.getString(jsonObject, NAME);
        return stateModel;
    }

    /**
     * Parse the state models from the "data" array.
     */
    public static List parseStateModels(JSONObject jsonObject) {
        List<StateModel> mList = new ArrayList<StateModel>();
        JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, DATA);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                StateModel stateModel = StateModel
                        .parseStateModel(JsonUtils.getJsonObject(
                                jsonArray, i));
                mList.add(stateModel);
            }
            return mList;
        }
        return mList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
