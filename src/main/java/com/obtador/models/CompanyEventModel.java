/*
 * Parses company events from the "bizevents" array of a response. Title, text, start and end dates
 * and venue are kept as the strings received, with no date parsing. A missing array gives an empty
 * list; otherwise events keep their JSON order.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyEventModel implements Serializable {

	// title text fromdate todate venue

	private static final String TITLE = "title";
	private static final String TEXT = "text";
	private static final String FROM_DATE = "fromdate";
	private static final String TO_DATE = "todate";
	private static final String VENUE = "venue";

	/**
	 * Key of the array holding one object per event.
	 */
	private static final String BIZEVENTS = "bizevents";

	private String title;
	private String text;
	private String fromDate;
	private String toDate;
	private String venue;

	/**
	 * Copies the five string fields of one event object.
	 */
	private static CompanyEventModel parseCompanyEventModel(
			JSONObject rootObject) {

		final CompanyEventModel model = new CompanyEventModel();

		model.title = JsonUtils.getString(rootObject, TITLE);
		model.text = JsonUtils.getString(rootObject, TEXT);
		model.fromDate = JsonUtils.getString(rootObject, FROM_DATE);
		model.toDate = JsonUtils.getString(rootObject, TO_DATE);
		model.venue = JsonUtils.getString(rootObject, VENUE);

		return model;
	}

	/**
	 * One model is added per array element, in array order.
	 */
	public static List parseCompanyEventModels(JSONObject rootObject) {

		final List list = new ArrayList();
		final JSONArray array = JsonUtils.getJsonArray(rootObject, BIZEVENTS);

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(parseCompanyEventModel(JsonUtils.getJsonObject(array,
						i)));
			}
		} else {
			return list;
		}

		return list;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getToDate() {
		return toDate;
	}

	public String getVenue() {
		return venue;
	}

}
