/*
 * Parses the reviews attached to a listing response. The public parseReviewModels takes the
 * "review" array, and the private overload turns each element into a ReviewModel in array order.
 * ListingDetailModel calls it on its whole response.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewModel implements Serializable {
	private static final String DESCRIPTION = "description";
    /**
     * reviewId holds the review_cmt_id value and is what getId returns.
     */
    private static final String REVIEW_ID = "review_cmt_id";
	private static final String REVIEW_DATE = "review_date";
	private static final String REVIEW = "review";
	private static final String USER_ID = "rev_userid";
	private static final String USERNAME = "username";

	/**
	 * The user id is read through JsonUtils.getLong into a primitive long, so it can never be
	 * null.
	 */
	private long userId;
	private String userName;
	private String date;
	private String text;
	private String reviewId;

	private static ReviewModel parseReviewModel(JSONObject jsonObject) {
		ReviewModel reviewModel = new ReviewModel();
		reviewModel.userId = JsonUtils.getLong(jsonObject, USER_ID);
		reviewModel.reviewId = JsonUtils.getString(jsonObject, REVIEW_ID);
		reviewModel.userName = JsonUtils.getString(jsonObject, USERNAME);
		// The review text is read from the description key, not from the review key, which names
		// the array.
		reviewModel.text = JsonUtils.getString(jsonObject, DESCRIPTION);
		reviewModel.date = JsonUtils.getString(jsonObject, REVIEW_DATE);
		return reviewModel;
	}

	private static List parseReviewModels(JSONArray array) {
		List reviewList = new ArrayList();
		for (int i = 0; i < array.length(); i += 1) {
			ReviewModel reviewModel = ReviewModel.parseReviewModel(JsonUtils.getJsonObject(array, i));
			reviewList.add(reviewModel);
		}
		return reviewList;
	}

	/**
	 * Looks up the review array and hands it to the private overload, which returns a new list
	 * with one entry per element.
	 */
	public static List parseReviewModels(JSONObject jsonObject) {
		JSONArray array = JsonUtils.getJsonArray(jsonObject, REVIEW);
		return parseReviewModels(array);
	}
	
	public String getDate() {
		return date;
	}

	public String getId() {
		return reviewId;
	}
	
	public String getText() {
		return text;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
}
