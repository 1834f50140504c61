/*
 * Turns an events JSON response into EventModel objects. parseEventModels takes the array under
 * "data" and hands each element to parseEventModel. parseEventModel copies the title, description,
 * coordinates, start and stop times, venue address, large image, venue URL, city and venue name
 * through JsonUtils. The objects are Serializable and expose these values through getters only,
 * with no setters.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventModel implements Serializable{
	private static final String DESCRIPTION = "description";
	private static final String IMAGE_LARGE = "image_large";
	private static final String START_TIME = "start_time";
	private static final String STOP_TIME = "stop_time";
	private static final String TITLE = "title";
	public static final String VENUE_NAME = "venue_name";
	public static final String CITY_NAME = "city_name";
	public static final String VENUE_URL = "venue_url";
	private static final String VENUE_ADDRESS = "venue_address";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	
	@SuppressWarnings("unused")
	private static final String DATA = "data";

	private String address;
	private String description;
	private double latitude;
	private double longitude;
	private String startTime;
	private String stopTime;
	private String title;
	private String imageUrl;
	private String venueUrl;
	private String cityname;
	private String venuename;

	/**
	 * Fills a fresh instance field by field from one event object. JsonUtils decides what each
	 * lookup yields for a missing key, and nothing is checked afterwards, so those results go
	 * straight into the model.
	 */
	private static EventModel parseEventModel(JSONObject jsonObject) {
		EventModel eventModel = new EventModel();
		eventModel.title = JsonUtils.getString(jsonObject, TITLE);
		eventModel.description = JsonUtils.getString(jsonObject, DESCRIPTION);
		// Latitude and longitude come through JsonUtils.getDouble into primitives, so they can
		// never be null.
		eventModel.latitude = JsonUtils.getDouble(jsonObject, LATITUDE);
		eventModel.longitude = JsonUtils.getDouble(jsonObject, LONGITUDE);
		eventModel.startTime = JsonUtils.getString(jsonObject, START_TIME);
		eventModel.stopTime = JsonUtils.getString(jsonObject, STOP_TIME);
		eventModel.address = JsonUtils.getString(jsonObject, VENUE_ADDRESS);
		eventModel.imageUrl = JsonUtils.getString(jsonObject, IMAGE_LARGE);
		eventModel.venueUrl = JsonUtils.getString(jsonObject, VENUE_URL);
		eventModel.cityname= JsonUtils.getString(jsonObject, CITY_NAME);
		eventModel.venuename= JsonUtils.getString(jsonObject, VENUE_NAME);
		return eventModel;
	}

	/**
	 * Returns a new list on every call. If JsonUtils gives no array under "data", the list is
	 * empty; otherwise it has one EventModel per element in array order, so three elements give
	 * three items. The raw List lets callers such as NavigableModel.fromEvents cast elements back
	 * to EventModel.
	 */
	public static List parseEventModels(JSONObject jsonObject) {
		JSONArray array = JsonUtils.getJsonArray(jsonObject, "data");
		List eventList = new ArrayList();
		if (array != null)
		{
			for (int i = 0; i < array.length(); i += 1)
			{
				EventModel event = EventModel.parseEventModel(JsonUtils.getJsonObject(array, i));
				eventList.add(event);
			}
			return eventList;
		}
		else
		{
			return eventList;
		}
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Despite the name, returns the image_large value, which NavigableModel.fromEvent uses as its
	 * image URL.
	 */
	public String getLogoUrl() {
		return imageUrl;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public String getTitle() {
		return title;
	}
	
	public String getVenueUrl() {
		return venueUrl;
	}
	public String getCityName() {
		return cityname;
	}
	public String getVenueName() {
		return venuename;
	}
}
