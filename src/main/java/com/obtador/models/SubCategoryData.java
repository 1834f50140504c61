/*
 * Gson-mapped subcategory entry that keeps its JSON "id" as a raw JsonObject and sorts by name, so
 * both names must be non-null to compare.
 */
package com.obtador.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SubCategoryData implements Comparable<SubCategoryData>

{
	@SerializedName("id")
	public JsonObject jsonObject;
	public String name;
	public String aliasname;

	@Override
	public int compareTo(SubCategoryData subCategoryData) {

		return this.name.compareTo(subCategoryData.name);
	}

}
