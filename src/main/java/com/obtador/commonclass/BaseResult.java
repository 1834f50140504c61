/*
 * Gson model for a reply carrying status and msg strings.
 */
package com.obtador.commonclass;

import com.google.gson.annotations.SerializedName;

public class BaseResult {

	@SerializedName("status")
	public String status;

	@SerializedName("msg")
	public String msg;

}
