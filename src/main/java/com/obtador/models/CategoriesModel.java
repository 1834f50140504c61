/*
 * Parses categories from the "data" array of a response. Each category gets a name, an alias, a
 * parent category id and a list of SubCategoriesModel built from its "subcategories" array. A
 * subcategory's notification flag is true only when "status_on_off" is exactly "1", and each
 * subcategory id is logged at verbose level under the "DevLog" tag. Setters let callers overwrite
 * any field after parsing.
 */
package com.obtador.models;

import android.util.Log;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesModel implements Serializable {

    private static final String NAME = "name";
    private static final String ALIASNAME = "aliasname";
    private static final String PCCATEGORY = "parent_category_id";

    private static final String SBCATEGORY = "subcategories";
    private static final String DATA = "data";

    private String name;
    private String parentid;
    /**
     * Starts as an empty list, so a category without subcategories returns an empty list rather
     * than null.
     */
    private List<SubCategoriesModel> subcategoriesList = new ArrayList<SubCategoriesModel>();

    private String aliasname;

    /** A missing "subcategories" array gives a category without subcategories. */
    private static CategoriesModel categoryModel(JSONObject rootObject) {

        final CategoriesModel model = new CategoriesModel();
        model.name = JsonUtils.getString(rootObject, NAME);

        model.aliasname = JsonUtils.getString(rootObject, ALIASNAME);

        model.parentid = JsonUtils.getString(rootObject, PCCATEGORY);

        JSONArray array = JsonUtils.getJsonArray(rootObject, SBCATEGORY);
        // The null test sits in the loop condition, so a missing array ends the loop before any
        // element is read.
        for (int i = 0; array != null && i < array.length();i++){
        	JSONObject subobject = JsonUtils.getJsonObject(array, i);

        	SubCategoriesModel sbModel = new SubCategoriesModel();


        	sbModel.setName(JsonUtils.getString(subobject, "name"));
        	sbModel.setAliasname(JsonUtils.getString(subobject, "aliasname"));

        	sbModel.setId(JsonUtils.getString(subobject, "id"));
        	// Example: "1" sets the flag on; "0", "" or "true" leave it off.
        	String isonoffNotificaiton = JsonUtils.getString(subobject, "status_on_off");
        	if (isonoffNotificaiton.equals("1"))
        	{
        		sbModel.setIsOnNotification(true);
        	}
        	else
        	{
        		sbModel.setIsOnNotification(false);
        	}
        	Log.v("DevLog", "id  = "+sbModel.getId());
        	// Subcategories keep their JSON order.
        	model.subcategoriesList.add(sbModel);
        }

        return model;
    }

    /**
     * A missing "data" array gives an empty list; otherwise categories keep their JSON order, one
     * entry per element.
     */
    public static List parseCategoriesModels(JSONObject rootObject) {

        final List list = new ArrayList();

        final JSONArray array = JsonUtils.getJsonArray(rootObject, DATA);

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final CategoriesModel model = categoryModel(JsonUtils.getJsonObject(array, i));

                list.add(model);
            }
        } else {
            return list;
        }

        return list;
    }

    public String getName() {
        return name;
    }

    public String getAliasname()
    {
            return aliasname;
    }

    public void setAliasname(String aliasname)
    {
    	this.aliasname = aliasname;
    }

    /**
     * Returns the parent category id read from "parent_category_id".
     */
    public String getPCCategory()
    {
    	return parentid;
    }
    public void setPCCategory(String parentid)
    {
    	this.parentid = parentid;
    }
    public List<SubCategoriesModel> getSubcategoriesList()
    {
    	return subcategoriesList;
    }
    /**
     * Replaces the parsed list with the one given.
     */
    public void setSubcategoriesList(List<SubCategoriesModel> subcategoriesList)
    {
    	this.subcategoriesList = subcategoriesList;
    }

    public void setName(String name) {
		this.name = name;
	}

}
