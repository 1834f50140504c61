/*
 * Plain holder for one business listing: contact details, opening hours per weekday, video fields,
 * payment options, photos, tips and category choices.
 */
package com.obtador.addbusinessmodel;

import java.util.ArrayList;
import java.util.List;

class data {
	public String user_id;
	public String app_name;
	public String bus_name;
	public String slogan;
	public String bus_alias;
	public String description;
	public String address;
	public String city;
	public String state;
	public String zipcode;
	public String phone;
	public String tollfree;
	public String fax;
	public String mobile;
	public String logo;
	/**
	 * Collection fields start as empty lists so callers can append without a null check.
	 */
	public List<tips> tips = new ArrayList<tips>();
	public String bus_email;
	public String website;
	public String fb_url;
	public String twitter_url;

	/**
	 * Each weekday keeps its opening and closing times as a pair of strings.
	 */
	public String mondayfromtime;
	public String mondaytotime;

	public String tuesdayfromtime;
	public String tuesdaytotime;

	public String wednesdayfromtime;
	public String wednesdaytotime;

	public String thursdayfromtime;
	public String thursdaytotime;

	public String fridayfromtime;
	public String fridaytotime;

	public String saturdayfromtime;
	public String saturdaytotime;

	public String sundayfromtime;
	public String sundaytotime;

	public String video_file;
	public String video_title;
	public String video_description;
	public String mobileState;
	public String mobile_app;
	public List<String> payment = new ArrayList<String>();
	/**
	 * Entries have the shape that Photos.getPhotoList builds.
	 */
	public List<photo> photo = new ArrayList<photo>();
	public List<maincategory> maincategory = new ArrayList<maincategory>();
}
