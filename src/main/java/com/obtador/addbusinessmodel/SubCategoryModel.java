/*
 * Turns a JSON response into a list of sub category entries, each with an id and a name. The
 * public parser walks the "data" array and passes each element to the private single-entry parser,
 * which sets the fields directly.
 */
package com.obtador.addbusinessmodel;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sub category model class.
 */
public class SubCategoryModel implements Serializable {
    /**
     * JSON Variables.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String DATA = "data";

    private String id;
    private String name;

    /**
     * Parse a single sub category model.
     */
    private static SubCategoryModel parseSubcategoriesModel(JSONObject jsonObject) {
        // A fresh model per element, so entries never share state.
        SubCategoryModel subCategoryModel = new SubCategoryModel();
        subCategoryModel.id = JsonUtils.getString(jsonObject, ID);
        subCategoryModel.name = JsonUtils.getString(jsonObject, NAME);
        return subCategoryModel;
    }

    /**
     * Parse the sub category models from the "data" array.
     */
    public static List parseSubcategoriesModels(JSONObject jsonObject) {
        List<SubCategoryModel> mList = new ArrayList<SubCategoryModel>();
        JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, DATA);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                SubCategoryModel categoryModel = SubCategoryModel
                        .parseSubcategoriesModel(JsonUtils.getJsonObject(
                                jsonArray, i));
                mList.add(categoryModel);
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
