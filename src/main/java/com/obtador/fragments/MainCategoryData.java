/*
 * Plain data holder for a main category as read by Gson, with its subcategory list taken from the
 * "subcategories" key.
 */
package com.obtador.fragments;

import com.obtador.models.SubCategoryData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainCategoryData {

    @SerializedName("subcategories")
    public List<SubCategoryData> subCategoryDatas;
    public String name;
    public String aliasname;
    public String parent_category_id;

}
