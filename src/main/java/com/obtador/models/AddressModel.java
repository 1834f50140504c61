/*
 * Parses a city and street pair from a JSON object found under "address" or "bus_address" of a
 * parent object; both entry points feed parseFields. parseFields capitalizes both values; if that
 * throws, it retries without capitalizing, and if that also throws it sets both fields to empty
 * strings.
 */
package com.obtador.models;

import com.obtador.utils.JsonUtils;
import com.obtador.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressModel implements Serializable {

    private static final String ADDRESS = "address";
    private static final String BUS_ADDRESS = "bus_address";
    private static final String CITY = "city";
    private static final String STREET = "street";

    private String city;
    private String street;

    /**
     * Reads the nested "address" object.
     */
    public static AddressModel parseAddressModel(JSONObject rootObject) {
        return parseFields(JsonUtils.getJsonObject(rootObject, ADDRESS));
    }

    /**
     * Same fields, read from the nested "bus_address" object used for favorites.
     */
    public static AddressModel parseFavoriteAddressModel(JSONObject rootObject) {
        return parseFields(JsonUtils.getJsonObject(rootObject, BUS_ADDRESS));
    }

    public static AddressModel parseFields(JSONObject rootObject) {

        final AddressModel model = new AddressModel();
        // Any exception from reading or capitalizing moves to the plain retry below.
        try {
            model.city = StringUtils.capitalizeString(JsonUtils.getString(rootObject, CITY));
            model.street = StringUtils.capitalizeString(JsonUtils.getString(rootObject, STREET));

        } catch (Exception e) {
        	try {
        	    // Fallback keeps the raw values exactly as received.
        	    model.city = JsonUtils.getString(rootObject, CITY);
        	    model.street = JsonUtils.getString(rootObject, STREET);
        	} catch (Exception ex) {
        		// Last resort: both getters then return empty strings rather than null.
        		model.city = "";
        		model.street = "";
        	}

        }

        return model;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

}
