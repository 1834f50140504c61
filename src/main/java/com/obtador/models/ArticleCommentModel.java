/*
 * Builds comment entries with user name, date and text from the "comments" array of an article
 * JSON object. ArticleModel calls the public entry once per article, and the list comes back in
 * reverse JSON order.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCommentModel implements Serializable {

	private static final String USERNAME = "username";
	private static final String DATE = "date";
	private static final String DESCRIPTION = "description";
	private static final String COMMENTS = "comments";

	private String username;
	private String date;
	private String description;

	/**
	 * Copies the three string fields of one comment object.
	 */
	private static ArticleCommentModel parseArticleCommentModel(
			JSONObject rootObject) {

		ArticleCommentModel model = new ArticleCommentModel();
		model.username = JsonUtils.getString(rootObject, USERNAME);
		model.date = JsonUtils.getString(rootObject, DATE);
		model.description = JsonUtils.getString(rootObject, DESCRIPTION);

		return model;
	}

	/**
	 * A null array yields an empty list; JSON order A, B, C comes back as C, B, A.
	 */
	private static List parseArticleCommentModels(JSONArray array) {

		final List list = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(parseArticleCommentModel(JsonUtils.getJsonObject(
						array, i)));
			}
		}

		// to see memmber models in reverse order
		Collections.reverse(list);

		return list;
	}

	/**
	 * Looks up the "comments" array in the given object; its absence gives an empty list.
	 */
	public static List parseArticleCommentModels(JSONObject rootObject) {
		return parseArticleCommentModels(JsonUtils.getJsonArray(rootObject,
				COMMENTS));
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getUsername() {
		return username;
	}

}
