/*
 * Parses a list of states from the "data" array of a JSON response, one EventStatesModel per
 * element. Each model keeps the state_name value in both id and sId, and the state_code value in
 * both name and sName, so the two getter pairs return the same strings after parsing. The setters
 * change only the s-prefixed pair.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventStatesModel implements Serializable{
	/**
	 * The keys are mapped as written: ID reads state_name and NAME reads state_code.
	 */
	private static final String ID = "state_name";
	private static final String DATA = "data";
	private static final String NAME = "state_code";

	private String id;
	private String name;
	String sId;
	String sName;
	public ArrayList<String> nameList = new ArrayList<String>();
	
	private static EventStatesModel parseEventStateModel(JSONObject jsonObject) {
		EventStatesModel eventStatesModel = new EventStatesModel();
		eventStatesModel.id = JsonUtils.getString(jsonObject, ID);
		eventStatesModel.name = JsonUtils.getString(jsonObject, NAME);
		eventStatesModel.setsName(JsonUtils.getString(jsonObject, NAME));
		eventStatesModel.setsId(JsonUtils.getString(jsonObject, ID));
		return eventStatesModel;
	}

	/**
	 * Always returns a list: empty when JsonUtils finds no "data" array, otherwise one model per
	 * element in array order.
	 */
	public static List parseEventStateModels(JSONObject jsonObject) {
		List eventStateList = new ArrayList();
		JSONArray array = JsonUtils.getJsonArray(jsonObject, DATA);
		if (array != null)
		{
			for (int i = 0; i < array.length(); i += 1)
			{
				EventStatesModel eventState = EventStatesModel.parseEventStateModel(JsonUtils.getJsonObject(array, i));
				eventStateList.add(eventState);
			}
			return eventStateList;
		}
		else
		{
			return eventStateList;
		}
	}
	
	public String getId() {
		return id;
	}

	
	public String getName() {
		return name;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}
}
