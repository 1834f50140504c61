/*
 * Builds a map from category alias to that category's subcategory list: parseCategories walks the
 * "data" array, parseSubcategories walks each entry's "subcategories" array, and parseSubcategory
 * reads the id, name and alias strings. Every read goes through JsonUtils, and the resulting
 * objects have no setters and sort by name.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubcategoryModel extends Model implements Comparable<SubcategoryModel> {

	private static final String SUBCATEGORIES = "subcategories";
	private static final String ALIAS = "aliasname";

	private String id;
	private String name;
	private String alias;

	public static Map<String, List<SubcategoryModel>> parseCategories(
			JSONObject json) {
		Map<String, List<SubcategoryModel>> map = new HashMap<>();

		JSONArray jsonArray = JsonUtils.getJsonArray(json, "data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, i);
			// HashMap.put keeps only the last list when two categories share an alias, and the map
			// returns its keys in no set order.
			map.put(JsonUtils.getString(jsonObject, ALIAS),parseSubcategories(jsonObject));
		}

		return map;
	}

	private static List<SubcategoryModel> parseSubcategories(JSONObject json) {
		List<SubcategoryModel> subcategories = new ArrayList<>();

		JSONArray jsonArray = JsonUtils.getJsonArray(json, SUBCATEGORIES);

		for (int i = 0; i < jsonArray.length(); i++) {
			subcategories.add(parseSubcategory(JsonUtils.getJsonObject(
					jsonArray, i)));
		}

		return subcategories;
	}

	private static SubcategoryModel parseSubcategory(JSONObject json) {
		SubcategoryModel subcategory = new SubcategoryModel();

		subcategory.id = JsonUtils.getString(json, "id");
		subcategory.name = JsonUtils.getString(json, "name");
		subcategory.alias = JsonUtils.getString(json, ALIAS);

		return subcategory;
	}



	public String getAlias() {
		return alias;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(SubcategoryModel subcategory) {
		// Sorting throws NullPointerException if either name is null.
		return name.compareTo(subcategory.name);
	}

}
