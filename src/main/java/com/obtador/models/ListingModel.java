/*
 * Parses a summary list of businesses from the "data" array of a JSON response, using org.json's
 * opt accessors. With these, a missing string becomes empty and a missing number defaults to 0.0
 * instead of throwing. parseListingModels walks the array and builds one ListingModel per element
 * with parseListingModel. The address comes from AddressModel.parseAddressModel on the same
 * element. Fields are protected, so subclasses can read them directly.
 */
package com.obtador.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingModel extends Model implements Serializable {
	private static final String PHONE_NUMBER = "phone_number";
	private static final String LOGO = "logo";
	private static final String RATINGS_PERCENTAGE = "ratings_percentage";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	
	protected AddressModel address;
	protected String phoneNumber;
	protected String id;
	protected String name;
	protected String logoUrl;
	protected double percentage;
	protected double latitude;
	protected double longitude;

	/**
	 * optString yields an empty string for a missing key, and optDouble yields 0.0 for a missing
	 * or non-numeric value. A listing without coordinates therefore sits at 0.0, 0.0.
	 */
	private static ListingModel parseListingModel (JSONObject jsonObject) throws JSONException {
		ListingModel listingModel = new ListingModel();
		listingModel.address = AddressModel.parseAddressModel(jsonObject);
		listingModel.phoneNumber = jsonObject.optString(PHONE_NUMBER);
		// Id and name use the shared key names from Model.
		listingModel.id = jsonObject.optString(Model.ID);
		listingModel.name = jsonObject.optString(Model.NAME);
		listingModel.logoUrl = jsonObject.optString(LOGO);
		listingModel.percentage = jsonObject.optDouble(RATINGS_PERCENTAGE, 0.0);
		listingModel.latitude = jsonObject.optDouble(LATITUDE,0.0);
		listingModel.longitude = jsonObject.optDouble(LONGITUDE, 0.0);
		return listingModel;
	}

	/**
	 * A null input, or a "data" value that is missing or not an array, returns an empty list. If a
	 * JSONException occurs, for example because an element is not an object, the stack trace is
	 * printed and control falls through to the final return. The list then holds the models parsed
	 * before the failure: with elements 0 and 1 valid and 2 invalid, two models come back.
	 */
	public static List<ListingModel> parseListingModels (JSONObject jsonObject)
	{
		ListingModel listingModel;
		List<ListingModel> listingModelList = new ArrayList<ListingModel>();

		if (jsonObject != null)
		{
			try
			{
				JSONArray jsonArray = jsonObject.optJSONArray(Model.DATA);
				if (jsonArray != null)
				{
					for (int i = 0; i < jsonArray.length(); i += 1)
					{
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						listingModel = ListingModel.parseListingModel(jsonObject2);
						listingModelList.add(listingModel);
					}
					return listingModelList;
				}
				else
				{
					return listingModelList;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			return listingModelList;
		}
		return listingModelList;
	}
	
	public AddressModel getAddress() {
		return address;
	}

	
	public String getId() {
		return id;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	
	public String getLogoUrl() {
		return logoUrl;
	}

	
	public double getLongitude()
	{
		return this.longitude;
	}

	
	public String getName() {
		return name;
	}

	
	public double getPercentage() {
		return percentage;
	}

	
	public String getPhoneNumber() {
		return phoneNumber;
	}

}
