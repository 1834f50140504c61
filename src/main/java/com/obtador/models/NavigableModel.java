/*
 * Converts events, listing summaries and listing details into one common shape with a title,
 * coordinates, an image URL and an id, so callers can treat all three alike. Each from method
 * copies values through the source's getters. fromEvents and fromListings apply the single
 * converters to every element of a raw list, preserving order.
 */
package com.obtador.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavigableModel implements Serializable {
	private double latitude;
	private double longitude;
	private String imageUrl;
	private String title;
	/**
	 * Only fromListing sets this field; models built from events or listing details return null
	 * from getId.
	 */
	private  String Id;
	
	
	public static NavigableModel fromEvent(EventModel eventModel) {
		NavigableModel navigableModel = new NavigableModel();
		navigableModel.title = eventModel.getTitle();
		navigableModel.latitude = eventModel.getLatitude();
		navigableModel.longitude = eventModel.getLongitude();
		// An event's image comes from getLogoUrl, which returns its image_large value.
		navigableModel.imageUrl = eventModel.getLogoUrl();
		return navigableModel;
	}

	/**
	 * Every element is cast to EventModel, so a list holding any other type throws
	 * ClassCastException at that element.
	 */
	public static ArrayList fromEvents(List list) {
		ArrayList navigableList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			EventModel eventModel = (EventModel) iterator.next();
			NavigableModel navigableModel = NavigableModel.fromEvent(eventModel);
			navigableList.add(navigableModel);
		}
		return navigableList;
	}

	public static NavigableModel fromListing(ListingModel listingModel) {
		NavigableModel navigableModel = new NavigableModel();
		navigableModel.title = listingModel.getName();
		navigableModel.latitude = listingModel.getLatitude();
		navigableModel.longitude = listingModel.getLongitude();
		navigableModel.imageUrl = listingModel.getLogoUrl();
		navigableModel.Id=listingModel.getId();
		
		return navigableModel;
	}

	public static NavigableModel fromListingDetail(ListingDetailModel listingDetailModel) {
		NavigableModel navigableModel = new NavigableModel();
		navigableModel.title = listingDetailModel.getName();
		navigableModel.latitude = listingDetailModel.getLatitude();
		navigableModel.longitude = listingDetailModel.getLongitude();
		// The first image becomes this model's image, and with no images imageUrl stays null. This
		// needs getImagesUrls to return a list, which parseMainData assigns during parsing.
		List<String> imagesUrls = listingDetailModel.getImagesUrls();
		if (imagesUrls.size() > 0) {
			navigableModel.imageUrl = imagesUrls.get(0);
		}
		return navigableModel;
	}

	public static ArrayList fromListings(List list) {
		ArrayList navigableList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			// The same cast rule as fromEvents applies: each element must be a ListingModel.
			ListingModel listingModel = (ListingModel) iterator.next();
			NavigableModel navigableModel = NavigableModel.fromListing(listingModel);
			navigableList.add(navigableModel);
		}
		return navigableList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}
	
	public String getId() {
		return Id;
	}
}
