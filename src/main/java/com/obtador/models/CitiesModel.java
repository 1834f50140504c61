package com.obtador.models;

/**
 * A city of get_cities.php: its "city_state" id and "city_name".
 */
public class CitiesModel {

	private String cid;
	private String city;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
