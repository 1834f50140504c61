/*
 * Parses the "tip" array of a response into title/text pairs and returns them as a raw List in the
 * reverse of their JSON order. The public overload only picks out the array and passes it to the
 * private one.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipModel implements Serializable {

	private static final String TIP = "tip";
	private static final String TITLE = "title";
	private static final String TEXT = "text";

	private String title;
	private String text;

	private static TipModel parseTipModel(JSONObject json) {
		TipModel tipModel = new TipModel();

		tipModel.title = JsonUtils.getString(json, TITLE);
		tipModel.text = JsonUtils.getString(json, TEXT);

		return tipModel;
	}

	private static List parseTipModels(JSONArray jsonArray) {
		List models = new ArrayList();

		for (int i = 0; i < jsonArray.length(); i++) {
			models.add(parseTipModel(JsonUtils.getJsonObject(jsonArray, i)));
		}
		// Reversing puts the last JSON tip first, so [A, B, C] comes back as [C, B, A].
		Collections.reverse(models);
		return models;
	}

	public static List parseTipModels(JSONObject json) {
		return parseTipModels(JsonUtils.getJsonArray(json, TIP));
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

}
