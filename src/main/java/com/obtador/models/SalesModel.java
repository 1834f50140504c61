package com.obtador.models;

import com.obtador.exceptions.UserRegistrationException;
import com.obtador.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Sales user of sales_login.php, read like UserModel: a null "data" is a refusal.
 */
public class SalesModel extends Model {

	/**
	 * A null or missing "data" means the server refused; its "msg" becomes the exception message.
	 */
	public static SalesModel parseSalesModel(JSONObject json) throws UserRegistrationException {
		if (json.isNull(DATA)) {
			throw new UserRegistrationException(JsonUtils.getString(json, "msg"));
		}
		return new SalesModel();
	}
}
