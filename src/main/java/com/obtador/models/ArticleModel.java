/*
 * Parses blog articles from the "blog" array of a response, each with id, title, description and
 * its own comments read from the same article object. The resulting list is in reverse JSON order,
 * and setCommentModels lets callers replace an article's comments after parsing.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleModel implements Serializable {

	private static final String BLOG_ID = "blog_id";
	private static final String TITLE = "title";
	private static final String BLOG_DESCRIPTION = "blog_descrp";
	private static final String BLOG = "blog";

	private String id;
	private String title;
	private String description;
	/**
	 * Untyped list of ArticleCommentModel filled during parsing.
	 */
	private List commentModels;

	private static ArticleModel parseArticleModel(JSONObject rootObject) {

		final ArticleModel model = new ArticleModel();

		model.id = JsonUtils.getString(rootObject, BLOG_ID);
		model.title = JsonUtils.getString(rootObject, TITLE);
		model.description = JsonUtils.getString(rootObject, BLOG_DESCRIPTION);
		// Comments come from this article's own "comments" array.
		model.commentModels = ArticleCommentModel
				.parseArticleCommentModels(rootObject);

		return model;
	}

	/**
	 * A null array gives an empty list; articles a1, a2, a3 come back as a3, a2, a1.
	 */
	public static List<ArticleModel> parseArticleModels(JSONArray array) {

		final List<ArticleModel> list = new ArrayList<ArticleModel>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(parseArticleModel(JsonUtils.getJsonObject(array, i)));
			}
		}

		// to see memmber models in reverse order
		Collections.reverse(list);

		return list;
	}

	/**
	 * Reads the top-level "blog" array.
	 */
	public static List<ArticleModel> parseArticleModels(JSONObject rootObject) {
		return parseArticleModels(JsonUtils.getJsonArray(rootObject, BLOG));
	}

	public List getCommentModels() {
		return commentModels;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Replaces the parsed comments wholesale; the list is stored as given.
	 */
	public void setCommentModels(List commentModels) {
		this.commentModels = commentModels;
	}
}
