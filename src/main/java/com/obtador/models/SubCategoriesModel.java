package com.obtador.models;

import java.io.Serializable;

/**
 * A subcategory of home_categories.php with its notification switch; the id holds the JSON text
 * of the server's id object, e.g. {"$id":"s1"}.
 */
public class SubCategoriesModel implements Serializable {

	private String name;
	private String aliasname;
	private String id;
	private boolean isOnNotification;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAliasname(String aliasname) {
		this.aliasname = aliasname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getIsOnNotification() {
		return isOnNotification;
	}

	public void setIsOnNotification(boolean isOnNotification) {
		this.isOnNotification = isOnNotification;
	}
}
