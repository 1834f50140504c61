/*
 * Turns a JSON response into a list of main category entries, each carrying an id and a name. The
 * public parser walks the "data" array and hands each element to the private single-entry parser,
 * which fills the fields directly.
 */
package com.obtador.addbusinessmodel;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MaincategoriesModel class.
 */
public class MaincategoriesModel implements Serializable {
	/**
	 * JSON Variables.
	 */
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String DATA = "data";

	private String id;
	private String name;

	/**
	 * Parse a single main category model.
	 */
	private static MaincategoriesModel parseMaincategoriesModel(JSONObject jsonObject) {
		MaincategoriesModel categoryModel = new MaincategoriesModel();
		categoryModel.id = JsonUtils.getString(jsonObject, ID);
		categoryModel.name = JsonUtils.getString(jsonObject, NAME);
		return categoryModel;
	}

	/**
	 * Parse the main category models from the "data" array.
	 */
	public static List parseMaincategoriesModels(JSONObject jsonObject) {
		List<MaincategoriesModel> mList = new ArrayList<MaincategoriesModel>();
		JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, DATA);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				MaincategoriesModel categoryModel = MaincategoriesModel
						.parseMaincategoriesModel(JsonUtils.getJsonObject(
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
