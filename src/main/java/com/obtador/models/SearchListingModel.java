/*
 * Turns a search response into listing models: parseModels pulls the "data" array, logs the raw
 * response, and hands each element to parse, which fills the inherited ListingModel fields plus
 * the website and alias kept only in this class. Missing keys fall back to empty strings or 0
 * through the opt* calls, so one incomplete listing does not stop the parse. The overridden
 * getters return the inherited fields exactly as parse left them.
 */
package com.obtador.models;

import android.util.Log;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListingModel extends ListingModel implements Serializable {

	/**
	 * These are the JSON keys that parse reads; ADDRESS names a nested object rather than a
	 * string.
	 */
	private static final String ADDRESS = "bus_address";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String WEB_SITE = "website_url";
	private static final String ID = "bl_id";
	private static final String NAME = "bus_name";
	private static final String LOGO = "bus_logo";
	private static final String RATINGS_PERCENTAGE = "ratings_percentage";
	private static final String ALIAS = "bus_alias";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	private String webSite;
	private String alias;

	private static SearchListingModel parse(JSONObject json)
			throws JSONException {

		SearchListingModel listingModel = new SearchListingModel();

		// The address is read from a nested object and handed to AddressModel.parseFields.
		listingModel.address = AddressModel.parseFields(JsonUtils.getJsonObject(
				json, ADDRESS));
		listingModel.phoneNumber = json.optString(PHONE_NUMBER);
		listingModel.webSite = json.optString(WEB_SITE);
		listingModel.id = json.optString(ID);
		listingModel.name = json.optString(NAME);
		listingModel.alias = json.optString(ALIAS);
		try {
			listingModel.logoUrl = json.optString(LOGO);
		} catch (Exception e) {
			e.printStackTrace();
			listingModel.logoUrl = "";
		}

		try {
			// With no ratings key, or a value that cannot be read as a number, optDouble returns
			// the default 0.
			listingModel.percentage = json.optDouble(RATINGS_PERCENTAGE, 0);
		} catch (Exception e) {
			e.printStackTrace();
			listingModel.percentage = 0;
		}

		// A listing without coordinates gets 0 for each, so callers see a point at 0, 0 rather
		// than a missing value.
		listingModel.latitude = json.optDouble(LATITUDE, 0);
		listingModel.longitude = json.optDouble(LONGITUDE, 0);

		return listingModel;
	}

	/** A response without a "data" array gives an empty list. */
	public static List parseModels(JSONObject data) {
		List models = new ArrayList();
		try {
			JSONArray jsonArray = data.optJSONArray("data");
			
			final String LOG_TAG = "TAG";

		    StringBuilder sb = new StringBuilder(data.toString());

		    // Logcat truncates long messages, so the response is logged in 4000-char chunks
		    if( sb.length() > 4000) {
		    	Log.v(LOG_TAG, "sb.length = " + sb.length());
		        // For a 9500-char response, chunkCount is 2, so the passes log [0,4000) and then
		        // [4000,8000); on the third pass max is 12000, which passes the length, so the
		        // tail from 8000 is logged.
		        int chunkCount = sb.length() / 4000;     // integer division
		        for (int i = 0; i <= chunkCount; i++) {
		            int max = 4000 * (i + 1);
		            if (max >= sb.length()) {
		                Log.v("", "" + sb.substring(4000 * i));
		            } else {
		            	Log.v("", "" + sb.substring(4000 * i, max));
		            }
		        }
		    }
			
			// The null check gives an empty list when "data" is missing. getJSONObject throws when
			// an element is not an object, and the catch below then returns only the models parsed
			// before it.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Log.i("i", i + "");
				models.add(parse(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return models;
	}

	@Override
	public AddressModel getAddress() {
		return address;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getPercentage() {
		return percentage;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

}
