/*
 * Builds favorite-business entries from the "business" array of a JSON response, one FavoriteModel
 * per element. Each entry takes its id, name, phone, logo and rating percentage from the element's
 * keys. An AddressModel is built from the same element by AddressModel.parseFavoriteAddressModel.
 * Values cannot be changed after parsing, because the class has no setters.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteModel implements Serializable {
	private static final String BUSINESS = "business";
	private static final String ITEM_ID = "item_id";
	private static final String BUS_NAME = "bus_name";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String BUS_LOGO = "bus_logo";
	
	private String percentage;
	private String listingId;
	private String logoUrl;
	private String name;
	private String phoneNumber;

	private AddressModel addressModel;

	private static FavoriteModel parseFavoriteModel(JSONObject jsonObject) {
		FavoriteModel favoriteModel = new FavoriteModel();
		// listingId holds the item_id value and is what getListingId returns.
		favoriteModel.listingId = JsonUtils.getString(jsonObject, ITEM_ID);
		favoriteModel.name = JsonUtils.getString(jsonObject, BUS_NAME);
		favoriteModel.phoneNumber = JsonUtils.getString(jsonObject, PHONE_NUMBER);
		favoriteModel.logoUrl = JsonUtils.getString(jsonObject, BUS_LOGO);
		// The rating percentage stays a string here, whereas ListingModel parses
		// ratings_percentage into a double.
		favoriteModel.percentage = JsonUtils.getString(jsonObject, "ratings_percentage");
		favoriteModel.addressModel = AddressModel.parseFavoriteAddressModel(jsonObject);
		return favoriteModel;
	}

	public static List parseFavoriteModels(JSONObject jsonObject) {
		JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, BUSINESS);
		List favoriteModels = new ArrayList();
		// Elements are parsed in array order, so the list keeps the order of the response.
		for (int i = 0; i < jsonArray.length(); i += 1) {
			FavoriteModel favModel = FavoriteModel.parseFavoriteModel(JsonUtils.getJsonObject(jsonArray, i));
			favoriteModels.add(favModel);
		}
		return favoriteModels;
	}

	public AddressModel getAddressModel() {
		return addressModel;
	}

	public String getListingId() {
		return listingId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getPercentage() {
		return percentage;
	}
}
