/*
 * Gson target for a category response: the JSON "data" array fills categoryDatas, and msg maps by
 * its field name.
 */
package com.obtador.models;

import com.obtador.fragments.MainCategoryData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainCategoryResponce {

	
	@SerializedName("data")
	public List<MainCategoryData>categoryDatas;
	
	public String msg;
}
