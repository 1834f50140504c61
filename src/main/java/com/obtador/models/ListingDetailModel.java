/*
 * Assembles the full detail view of one business from a single JSON response.
 * parseListingDetailModel reads the core fields from the first element of "data" through
 * parseMainData. It hands reviews, tips, articles and company events to their own model parsers on
 * the whole response and counts likes and dislikes from "ratings". Coordinates come from the first
 * "Directions" element and the menu image from the first "menu" element. After parsing, rate
 * adjusts the counts in memory and getRating derives a like, dislike or neutral verdict from them.
 */
package com.obtador.models;

import com.obtador.types.RatingType;
import com.obtador.utils.JsonUtils;
import com.obtador.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingDetailModel extends Model implements Serializable {
	private static final String DESCRIPTION = "description";
	private static final String BUS_NAME = "bus_name";
	private static final String SLOGAN = "slogan";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String BUS_EMAIL = "bus_email";
	private static final String WEB_URL = "web_url";
	private static final String FB_URL = "fb_url";
	private static final String TWITTER_URL = "twitter_url";
	private static final String IMAGE_URL = "image_url";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String VIDEO = "video";
	private static final String IMAGES = "images";
	private static final String URL_IMAGE = "url_image";
	private static final String MENU = "menu";
	private static final String RATINGS = "ratings";
	private static final String RATING = "rating";
	private static final String DIRECTIONS = "Directions";
	private static final String WORKINGHOURS = "workinghours";
	/**
	 * Video entries whose value equals this string are skipped by parseVideoId.
	 */
	private static final String NO_RESOURCE = "false";

	private double latitude;
	private double longitude;
	private String description;
	private String email;
	private String facebookUrl;
	private String twitterUrl;
	private String likemessage;
	private String videoId;
	private String slogan;
	private String name;
	private String phoneNumber;
	private String menuImageUrl;
	private String siteUrl;
	/**
	 * likesCount and dislikesCount are reset and filled by parseLastRate and raised by rate;
	 * getRating compares them.
	 */
	private int likesCount;
	private int dislikesCount;
	private AddressModel addressModel;
	private List<String> imagesUrls;
	private List reviewModels;
	private List tipModels;
	private List articleModels;
	private List eventModels;
	/**
	 * Built by JsonUtils.parseMap from the workinghours object; the key and value types of this
	 * raw Map depend on that helper.
	 */
	private Map workingHours;
	private String business_open_close_status;
	private String show_like_unlike_button;

	public AddressModel getAddressModel() {
		return addressModel;
	}

	public List getArticleModels() {
		return articleModels;
	}

	public List getCompanyEventModels() {
		return eventModels;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public List<String> getImagesUrls() {
		return imagesUrls;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMenuImageUrl() {
		return menuImageUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getLikeMessage() {
		return likemessage;
	}
	public void setLikeMessage(String message) {
		this.likemessage=message;
	}
	public String getOpenClose() {
		return business_open_close_status;
	}

	/**
	 * Majority vote: 3 likes and 1 dislike give LIKE, and 1 like and 2 dislikes give DISLIKE. Any
	 * tie, including 0 and 0 for a listing with no ratings, gives NONE. The initial NONE is always
	 * overwritten by one of the branches.
	 */
	public RatingType getRating() {
		RatingType type = RatingType.NONE;
		if (likesCount > dislikesCount) {
			type = RatingType.LIKE;
		} else if (dislikesCount > likesCount) {
			type = RatingType.DISLIKE;
		} else {
			type = RatingType.NONE;
		}
		return type;
	}

	public List getReviewModels() {
		return reviewModels;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getSlogan() {
		return slogan;
	}

	public List getTipModels() {
		return tipModels;
	}

	public String getTwitterUrl() {
		return twitterUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public Map getWorkingHours() {
		return workingHours;
	}

	/**
	 * menuImageUrl is assigned only when the menu array has at least one entry, so an empty menu
	 * leaves it null and this returns false.
	 */
	public boolean isMenuPresent() {
		return menuImageUrl != null;
	}

	/**
	 * Only the first Directions element is passed in, so any further elements are ignored.
	 */
	private static void parseDirections(ListingDetailModel listingModel,
			JSONObject jsonObject) {
		listingModel.latitude = JsonUtils.getDouble(jsonObject, LATITUDE);
		listingModel.longitude = JsonUtils.getDouble(jsonObject, LONGITUDE);
	}

	/**
	 * Each image object contributes its image_url value. The list keeps array order, and
	 * NavigableModel.fromListingDetail uses its first entry.
	 */
	private static List<String> parseImagesUrls(JSONArray array) {
		List<String> imagesUrlsList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i += 1) {
			JSONObject jsonObject = JsonUtils.getJsonObject(array, i);
			imagesUrlsList.add(JsonUtils.getString(jsonObject, IMAGE_URL));
		}
		return imagesUrlsList;
	}

	private static void parseLastRate(ListingDetailModel listingDetailModel,
			JSONObject jsonObject) {
		// The counts restart from zero so that they reflect only the ratings in this response.
		listingDetailModel.likesCount = 0;
		listingDetailModel.dislikesCount = 0;

		JSONArray array = JsonUtils.getJsonArray(jsonObject, RATINGS);
		for (int i = 0; i < array.length(); i += 1) {
			JSONObject jsonObject2 = JsonUtils.getJsonObject(array, i);
			// Each rating string goes through RatingType.fromString. Values that map to anything
			// other than LIKE or DISLIKE fall to the default branch and are not counted. For
			// example, three ratings mapping to LIKE, LIKE and DISLIKE give 2 likes and 1 dislike.
			RatingType type = RatingType.fromString(JsonUtils.getString(jsonObject2, RATING));

			switch (type) {
			case LIKE:
				listingDetailModel.likesCount += 1;
				break;
			case DISLIKE:
				listingDetailModel.dislikesCount += 1;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only data[0] supplies the core fields, so extra elements in "data" are ignored. The later
	 * steps each fill their own fields from the top-level object.
	 */
	public static ListingDetailModel parseListingDetailModel(JSONObject jsonObject) {
		ListingDetailModel listingModel = new ListingDetailModel();
		JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, DATA);
		JSONObject jsonObject2 = JsonUtils.getJsonObject(jsonArray, 0);
		parseMainData(listingModel, jsonObject2);
		listingModel.reviewModels = ReviewModel.parseReviewModels(jsonObject);
		listingModel.tipModels = TipModel.parseTipModels(jsonObject);
		listingModel.articleModels = ArticleModel.parseArticleModels(jsonObject);
		listingModel.eventModels = CompanyEventModel.parseCompanyEventModels(jsonObject);
		parseLastRate(listingModel, jsonObject);
		JSONArray jsonArray2 = JsonUtils.getJsonArray(jsonObject, DIRECTIONS);
		JSONObject jsonObject4 = JsonUtils.getJsonObject(jsonArray2, 0);
		parseDirections(listingModel, jsonObject4);
		JSONArray jsonArray3 = JsonUtils.getJsonArray(jsonObject, MENU);
		parseMenu(listingModel, jsonArray3);
		// like_unlike_message is optional. org.json's getString throws when the key is missing,
		// the exception is swallowed, and the message falls back to an empty string.
		String likeMessage="";
		try{
			likeMessage=jsonObject.getString("like_unlike_message");
			}
		catch(Exception e)
		{
			
		}
		listingModel.likemessage=likeMessage;
		
		// Unlike the like message, a missing open/close status or button flag leaves its field
		// null rather than empty.
		try{
			String openclose=jsonObject.getString("business_open_close_status");
			listingModel.business_open_close_status=openclose;
			}
		catch(Exception e)
		{
			
		}
		try{
			String showlikeunlinkebutton=jsonObject.getString("show_like_unlike_button");
			listingModel.show_like_unlike_button=showlikeunlinkebutton;
			}
		catch(Exception e)
		{
			
		}
		
		
		return listingModel;
	}

	private static void parseMainData(ListingDetailModel listingModel,
			JSONObject jsonObject) {
		listingModel.name = JsonUtils.getString(jsonObject, BUS_NAME);
		listingModel.description = JsonUtils.getString(jsonObject, DESCRIPTION);
		listingModel.slogan = JsonUtils.getString(jsonObject, SLOGAN);
		listingModel.facebookUrl = JsonUtils.getString(jsonObject, FB_URL);
		listingModel.twitterUrl = JsonUtils.getString(jsonObject, TWITTER_URL);
		
		// The phone number goes through StringUtils.insertDashes before it is stored, so
		// getPhoneNumber returns that formatted form.
		listingModel.phoneNumber = StringUtils.insertDashes(JsonUtils.getString(jsonObject, PHONE_NUMBER));
		listingModel.email = JsonUtils.getString(jsonObject, BUS_EMAIL);
		listingModel.siteUrl = JsonUtils.getString(jsonObject, WEB_URL);
		listingModel.addressModel = AddressModel.parseAddressModel(jsonObject);
		listingModel.imagesUrls = parseImagesUrls(JsonUtils.getJsonArray(jsonObject, IMAGES));
		// Any exception while reading or scanning the video object leaves videoId as an empty
		// string. That differs from the null parseVideoId returns when every value equals false.
		try {
			listingModel.videoId = parseVideoId(JsonUtils.getJsonObject(jsonObject, VIDEO));
		} catch (Exception e) {
			listingModel.videoId = "";
		}
		listingModel.workingHours = JsonUtils.parseMap(JsonUtils.getJsonObject(jsonObject, WORKINGHOURS));
	}

	private static void parseMenu(ListingDetailModel listingDetailModel,
			JSONArray jsonArray) {
		// Only the first menu element is read; its url_image becomes the menu image.
		if (jsonArray.length() > 0) {
			JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, 0);
			listingDetailModel.menuImageUrl = JsonUtils.getString(jsonObject, URL_IMAGE);
		}
	}

	/**
	 * Scans every key of the video object and keeps the value of the last key, in org.json's key
	 * iteration order, whose value is not the string false. If every value is false or the object
	 * has no keys, the result is null.
	 */
	private static String parseVideoId(JSONObject jsonObject) {
		String videoId = null;
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String string = iterator.next();
			String value = JsonUtils.getString(jsonObject, string);
			if (!value.equals(NO_RESOURCE)) {
				videoId = value;
			}
		}
		return videoId;
	}
	public String getShow_like_unlike_button() {
		return show_like_unlike_button;
	}

	
	public void setShow_like_unlike_button(String show_like_unlike_button) {
		this.show_like_unlike_button = show_like_unlike_button;
	}
	/**
	 * Adjusts the in-memory counts only; types other than LIKE and DISLIKE change nothing. One
	 * LIKE on a listing at 2 likes and 2 dislikes turns getRating from NONE to LIKE.
	 */
	public void rate(RatingType type) {
		switch (type) {
		case LIKE:
			this.likesCount += 1;
			break;
		case DISLIKE:
			this.dislikesCount += 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the review list as a whole; getReviewModels returns whichever list was set last.
	 */
	public void setReviewModels(List reviewModels) {
		this.reviewModels = reviewModels;
	}
}
