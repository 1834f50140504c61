/*
 * Builds a user from a login or registration response, or throws UserRegistrationException
 * carrying the response's "msg" when "data" is absent or null. The constructor that takes an id
 * and both parse methods also store that id in the static USER_ID. getIds therefore returns the id
 * of the user built most recently in the process, and null before any such user exists.
 */
package com.obtador.models;

import com.obtador.exceptions.UserRegistrationException;
import com.obtador.utils.JsonUtils;

import org.json.JSONObject;

public class UserModel extends Model {

	
	private static final String USER_NAME = "user_name";

	private static final String MSG = "msg";
	private static final String RESET_PASS = "password_reset";
	/**
	 * USER_ID is shared by all instances; the no-argument constructor leaves it unchanged.
	 */
	private static String USER_ID;

	private long id;
	private String name, reset_pass, isSales;

	public UserModel() {
		super();
	}

	public UserModel(long id, String name, String reset_pass) {
		super();
		this.id = id;
		USER_ID=String.valueOf(id);
		this.name = name;
		this.reset_pass = reset_pass;
	}

	public static UserModel parseSocialUserModel(JSONObject json,String User_Name,String PassWord_rest)
			throws UserRegistrationException {
		if (json.isNull("data")) {
			throw new UserRegistrationException(JsonUtils.getString(
					json, MSG));
		} else {
			UserModel userModel = new UserModel();
			// Here "data" is the user id itself, while the name and the reset value come from the
			// caller rather than from the response.
			userModel.id=JsonUtils.getLong(json, "data");
			USER_ID=String.valueOf(userModel.id);
			userModel.name = User_Name;
			userModel.reset_pass = PassWord_rest;
			return userModel;
		}
	}

	public static UserModel parseUserModel(JSONObject json)
			throws UserRegistrationException {
		if (json.isNull("data")) {
			throw new UserRegistrationException(JsonUtils.getString(
					json, MSG));
		} else {
			// In this response "data" is an object holding user_id, user_name, user_type and
			// password_reset.
			JSONObject jsonObject = JsonUtils.getJsonObject(json,
					"data");
			UserModel userModel = new UserModel();
			userModel.id = JsonUtils.getLong(jsonObject, "user_id");
			USER_ID=String.valueOf(userModel.id);
			userModel.name = JsonUtils.getString(jsonObject, USER_NAME);
			userModel.isSales = JsonUtils.getString(jsonObject, "user_type");
			userModel.reset_pass = JsonUtils.getString(jsonObject, RESET_PASS);

			return userModel;
		}
	}

	public long getId() {
		return id;
	}

	public String getSales() {
		return isSales;
	}
	public String getName() {
		return name;
	}

	public String getReset_pass() {
		return reset_pass;
	}

	public void setReset_pass(String reset_pass) {
		this.reset_pass = reset_pass;
	}
	public static String getIds() {
		return USER_ID;
	}

}
