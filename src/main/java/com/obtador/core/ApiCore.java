/*
 * Wraps a remote HTTP API as static methods that each send one form-encoded POST and report back
 * through callback interfaces. Each public request method passes a URL and an anonymous
 * RequestHandler to postRequest: getParams supplies the form fields, and parseResponse turns the
 * body into models or messages for the caller's listener. The method then sets the shared retry
 * policy and hands the request to ApplicationController's queue, so it returns at once and the
 * listeners fire later. Transport failures go through callOnError to the OnErrorListener, and some
 * handlers also send that listener server or fixed messages. Several requests read state the class
 * does not own: the current user from ApplicationController and the stored device id from
 * PreferenceConnector.
 */
package com.obtador.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obtador.R;
import com.obtador.addbusinessmodel.MaincategoriesModel;
import com.obtador.addbusinessmodel.SearchResultModel;
import com.obtador.addbusinessmodel.StateModel;
import com.obtador.addbusinessmodel.SubCategoryModel;
import com.obtador.controllers.ApplicationController;
import com.obtador.exceptions.UserRegistrationException;
import com.obtador.models.ArticleCommentModel;
import com.obtador.models.CategoriesModel;
import com.obtador.models.EventCategoryModel;
import com.obtador.models.EventModel;
import com.obtador.models.FavoriteModel;
import com.obtador.models.ListingDetailModel;
import com.obtador.models.ListingModel;
import com.obtador.models.ReviewModel;
import com.obtador.models.SalesModel;
import com.obtador.models.SearchListingModel;
import com.obtador.models.UserModel;
import com.obtador.types.ContentType;
import com.obtador.types.RatingType;
import com.obtador.types.SocialType;
import com.obtador.users.CurrentUser;
import com.obtador.utils.JsonUtils;
import com.obtador.utils.PreferenceConnector;
import com.obtador.utils.StringUtils;
import com.obtador.utils.VolleyErrorUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every field, method and nested interface is static. Endpoint file names
 * and form keys are declared further down, after the methods that use them.
 */
public class ApiCore {

	/**
	 * Initial timeout in milliseconds for DefaultRetryPolicy. Every request passes a backoff
	 * multiplier of 1.0f, so each retry waits the same 30 seconds instead of a growing interval.
	 */
	private static final int TIME_OUT = 30000;

	/**
	 * Base that StringUtils.makeUrlString joins with an endpoint file name, for example CONTENT,
	 * to form each request URL. PasswordReset passes its own literal base instead.
	 */
	public static final String API_URL = "https://www.directory-api.example/mobile";
	public static final String API_172 = "http://172.24.2.222:8089/cake/Webservices";
	public static final String API_192 = "http://172.24.2.222:8089/cake/Webservices";
	public static final String API_ADDLISTING ="https://directory-api.example/publisherlisting/list/addappdata";
	
	public static final String TWITTER_VALUE = "twitter";
	public static final String LIKE_VALUE = "like";
	public static final String DISLIKE_VALUE = "dislike"; 
	public static final String FACEBOOK_VALUE = "facebook";
	
	
	
	/**
	 * Form key that loginSocial fills with the social account id, not the display name; the
	 * display name goes under NAME.
	 */
	public static final String USERNAME = "username";
	/**
	 * Form key shared by getContent (the content type), loginSocial (the display name) and
	 * feedback (the sender's name).
	 */
	public static final String NAME = "name";
	
	/**
	 * Posts the content type's toString() under NAME and passes the text that
	 * ContentType.parseContent pulls from the JSON reply to downloadedListener.
	 */
	public static void getContent(final ContentType contentType, final Context context, final OnContentDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, CONTENT), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(NAME, contentType.toString());
				return params;
			}

			@Override
			public void parseResponse(String response) {
				String content = ContentType.parseContent(JsonUtils.toJson(response));
				downloadedListener.onDownloaded(content);
			}
		});
		// The same retry policy is set in every request method before queueing, because
		// postRequest leaves Volley's default policy in place.
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		// Queueing is what starts the network call; nothing is returned, and the result arrives
		// later through downloadedListener or errorListener.
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the credentials together with the stored device id, a device type of "android" and a
	 * fixed app_name. A parsed UserModel goes to authListener. If parsing throws
	 * UserRegistrationException, its message goes to errorListener instead.
	 */
	public static void loginUser(final String username, final String password, final Context context, final OnUserAuthListener authListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, USER_LOGIN), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USER_NAME, username);
				params.put(PASSWORD, password);
				// The "" default means a device id that was never stored is sent as an empty field
				// rather than left out.
				String deviceId = PreferenceConnector.readString(context, "device_id", "");
				params.put("app_name", "obtador");
				params.put("device_id", deviceId);
				params.put("device_type", "android");
				return params;
			}

			@Override
			public void parseResponse(String response) {
				try {
					UserModel user = UserModel.parseUserModel(JsonUtils.toJson(response));
					authListener.onRegistered(user);
				} catch (UserRegistrationException e) {
					errorListener.onError(e.getMessage());
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Follows the same shape as loginUser but posts to a separate sales endpoint with only
	 * user_name and password, so no device fields are sent. The reply is parsed into a SalesModel.
	 */
	public static void salesLoginUser(final String username, final String password,
			final Context context, final OnSalesUserAuthListener authListener,
			final OnErrorListener errorListener) {

		StringRequest request = postRequest(
				StringUtils.makeUrlString(API_URL, "sales_login.php"),
				context, errorListener, new RequestHandler() {
					@Override
					public Map<String, String> getParams() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put(USER_NAME, username);
						params.put(PASSWORD, password);
						return params;
					}

					@Override
					public void parseResponse(String response) {
						try {
							SalesModel salesModel = SalesModel
									.parseSalesModel(JsonUtils.toJson(response));
							authListener.onRegistered(salesModel);
						} catch (UserRegistrationException e) {
							errorListener.onError(e.getMessage());
						}
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Asks for listings tied to the current user, or sends an empty user_id when nobody is signed
	 * in. Unlike getListings, an empty parsed list is still passed to downloadedListener, and only
	 * an unconvertible body becomes "Server Error".
	 */
	public static void ReviewLeft(final Context context, final OnListingsDownloadedListener downloadedListener,
									final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "like_unlike_review_left.php"), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so the user is read at
				// send time, and again on a retry, rather than when ReviewLeft was called.
				CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();
				String user_id = "";
				if (currentUser.isAuthorized()) {
					user_id = String.valueOf(currentUser.getModel().getId());
				}
				Log.e("val", String.valueOf(user_id));

				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USER_ID, user_id);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				// A null from JsonUtils.toJson is reported as "Server Error" rather than handed to
				// the parser. The body is converted a second time on the next line.
				if (JsonUtils.toJson(response) != null) {
					List<ListingModel> listings = ListingModel.parseListingModels(JsonUtils.toJson(response));
					downloadedListener.onDownloaded(listings);
				} else {
					errorListener.onError("Server Error");
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}


	/**
	 * Uses the social provider's userId as the login name and the person's username as the display
	 * name. The service field carries socialType.toString(). The username is also passed to
	 * parseSocialUserModel along with an empty string, and a UserRegistrationException becomes an
	 * error message.
	 */
	public static void loginSocial(final String username, final String userId, final SocialType socialType, final Context context, final OnUserAuthListener authListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, SOCIAL_LOGIN), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USERNAME, userId);
				params.put("service", socialType.toString());
				params.put(NAME, username);
                String deviceId = PreferenceConnector.readString(context, "device_id", "");
                params.put("device_id", deviceId);
                params.put("device_type", "android");
				params.put("app_name", "obtador");
				return params;
			}

			@Override
			public void parseResponse(String response) {
				try {
					UserModel user = UserModel.parseSocialUserModel(JsonUtils.toJson(response), username, "");
					authListener.onRegistered(user);
				} catch (UserRegistrationException e) {
					errorListener.onError(e.getMessage());
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the query under SEARCH_WORDS. Because an empty result is turned into an error,
	 * downloadedListener only ever receives a non-empty list of SearchListingModel.
	 */
	public static void searchListings(final String query, final Context context, final OnListingsDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, SEARCH), context, errorListener, new RequestHandler() {
			@Override
			public void parseResponse(String response) {
				List<SearchListingModel> listings = SearchListingModel.parseModels(JsonUtils.toJson(response));
				// parseModels is expected to return a list, never null, since size() is called on
				// it directly.
				if (listings.size() > 0) {
					downloadedListener.onDownloaded(listings);
				} else {
					errorListener.onError("No results found");
				}
			}

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(SEARCH_WORDS, query);
				params.put("app_name", "obtador");
				return params;
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the alias under CATEGORY_ID. There are three outcomes: listings to downloadedListener,
	 * "No results found." for an empty list, or "Server Error" when the body can't be converted to
	 * JSON.
	 */
	public static void getListings(final String subcategoryAlias, final Context context, final OnListingsDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, BUSINESS_LISTINGS), context, errorListener, new RequestHandler() {
			@Override
			public void parseResponse(String response) {
				if (JsonUtils.toJson(response) != null) {
					List<ListingModel> listings = ListingModel.parseListingModels(JsonUtils.toJson(response));
					if (listings.size() > 0) {
						downloadedListener.onDownloaded(listings);
					} else {
						errorListener.onError("No results found.");
					}
				} else {
					errorListener.onError("Server Error");
				}
			}

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(CATEGORY_ID, subcategoryAlias);
				params.put("app_name", "obtador");
				return params;
			}
		});

		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Asks for one listing's details for a given user. Any exception from parsing, or from
	 * downloadedListener itself since it runs inside the try, is printed and reported as "Server
	 * Error".
	 */
	public static void getListingDetails(final String listingId, final long userId, final Context context, final OnDetailsDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, BUSINESS_DETAILS), context, errorListener, new RequestHandler() {
			@Override
			public void parseResponse(String response) {
				Log.e("response--", "ok-" + response);
				try {

					ListingDetailModel details = ListingDetailModel.parseListingDetailModel(JsonUtils.toJson(response));
					downloadedListener.onDownloaded(details);
				} catch (Exception e) {
					e.printStackTrace();
					errorListener.onError("Server Error");
				}
			}

			@Override
			public Map<String, String> getParams() {
				Log.v(ApiCore.class.toString(), "Requesting details for business " + listingId + " for user " + userId);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(BUSINESS_ID, listingId);
				params.put(USER_ID, String.valueOf(userId));
				return params;
			}
		});

		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the listing, the rating's toString() and the user. Only a msg of exactly "success"
	 * counts as rated; otherwise the text under the separate "message" key goes to errorListener.
	 */
	public static void likeUnlikeListing(final String listingId, final long userId, final RatingType rating, final Context context, final OnListingRatedListener ratedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, RATE_BUSINESS), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(BUSINESS_ID, listingId);
				params.put(RATING, rating.toString());
				params.put(USER_ID, String.valueOf(userId));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				JSONObject json = JsonUtils.toJson(response);
				if (JsonUtils.getString(json, MSG).equals(SUCCESS)) {
					ratedListener.onRated();
				} else {
					String msg = JsonUtils.getString(json, MESSAGE);
					errorListener.onError(msg);
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * The same call can add or remove a favourite, and the server's msg says which. "Insert
	 * success" maps to favorite_add_success, "Remove success" maps to favorite_remove_success, and
	 * any other msg is passed raw to errorListener.
	 */
	public static void addToFavorites(final String listingId, final long userId, final Context context, final OnListingFavoriteListener favouriteListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, FAVOURITE_INSERT), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USER_ID, String.valueOf(userId));
				params.put(ITEM_ID, listingId);
				params.put(TYPE, BUSINESS);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				String msg = JsonUtils.getString(JsonUtils.toJson(response), MSG);
				// Comparisons are exact and case-sensitive. For example, msg "Remove success"
				// picks the removal string, while "remove success" would fall through to
				// errorListener.
				if (msg.equals(ADD_FAVORITE_SUCCESS))
					favouriteListener.onFavourite(context.getString(R.string.favorite_add_success));
				else if (msg.equals(REMOVE_FAVORITE_SUCCESS))
					favouriteListener.onFavourite(context.getString(R.string.favorite_remove_success));
				else
					errorListener.onError(msg);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the user's favourites and reverses them in place before delivery, so a reply ordered
	 * [A, B, C] reaches the listener as [C, B, A]. The parsed list must therefore be modifiable.
	 */
	public static void getFavorites(final long userId, final Context context, final OnFavoritesDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, FAVOURITE_BUSINESS), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USER_ID, String.valueOf(userId));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<FavoriteModel> favorites = FavoriteModel.parseFavoriteModels(JsonUtils.toJson(response));
				Collections.reverse(favorites);
				downloadedListener.onDownloaded(favorites);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Posts a new review with the date formatted by StringUtils.makeDateString. The reply is taken
	 * as the full review list, which reaches addedListener reversed.
	 */
	public static void addReview(final String listingId, final long userId, final String username, final String text, final Date date, final Context context, final OnReviewModificationListener addedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, REVIEW_INSERT), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(MONGODB_LISTING_ID, listingId);
				params.put(REV_USERID, String.valueOf(userId));
				params.put(REV_USERNAME, username);
				params.put(DESCRIPTION, text);
				params.put(REVIEW_DATE, StringUtils.makeDateString(date));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<ReviewModel> reviews = ReviewModel.parseReviewModels(JsonUtils.toJson(response));
				//Return in reverse order.
				Collections.reverse(reviews);
				addedListener.onModified(reviews);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Takes two listing ids: listingId is sent under mongo_listing_id and mongodb_listing_id under
	 * blog_listing_id. The returned comments are delivered in server order, with no reversing.
	 */
	public static void addBlogComment(final long userId, final String listingId, final String username, final String text, final Date date, final String mongodb_listing_id, final Context context, final OnBlogCommentAddedListener addedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, BLOG_COMMENT_INSERT), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(MONGO_LISTING_ID, listingId);
				params.put(CMT_USERNAME, username);
				params.put(CMT_USERID, String.valueOf(userId));
				params.put(DESCRIPTION, text);
				params.put(COMMENT_DATE, StringUtils.makeDateString(date));
				params.put(BLOG_LISTING_ID, mongodb_listing_id);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<ArticleCommentModel> comments = ArticleCommentModel.parseArticleCommentModels(JsonUtils.toJson(response));
				addedListener.onAdded(comments);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Deletes one review comment by id on behalf of userId and passes the review list from the
	 * reply to addedListener in server order, unlike addReview.
	 */
	public static void removeReview(final String reviewCommentId, final long userId, final Context context, final OnReviewModificationListener addedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, DELETE_REVIEW_COMMENT), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(REVIEW_CMT_ID, reviewCommentId);
				params.put(USER_ID, String.valueOf(userId));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<ReviewModel> comments = ReviewModel.parseReviewModels(JsonUtils.toJson(response));
				addedListener.onModified(comments);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the new text under comment_detail and the formatted date under current_time. The
	 * review list from the reply goes to addedListener unreversed.
	 */
	public static void editReview(final long userId, final String reviewCommentId, final String text, final Date date, final Context context, final OnReviewModificationListener addedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, EDIT_REVIEW_COMMENT), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(REVIEW_CMT_ID, reviewCommentId);
				params.put(USER_ID, String.valueOf(userId));
				params.put(COMMENT_DETAIL, text);
				params.put(CURRENT_TIME, StringUtils.makeDateString(date));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<ReviewModel> comments = ReviewModel.parseReviewModels(JsonUtils.toJson(response));
				addedListener.onModified(comments);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Requests a password email for the address. Only a msg of exactly "Failure" produces the
	 * check_email error; any other msg value is reported as the password having been sent.
	 */
	public static void restorePassword(final String email, final Context context, final OnTextListener textListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, FORGOT_PASSWORD), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(EMAIL, email);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				if (JsonUtils.getString(JsonUtils.toJson(response), MSG).equals(FAILURE)) {
					errorListener.onError(context.getString(R.string.check_email));
				} else {
					textListener.onResponse(context.getString(R.string.password_has_been_sent));
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Changes the password for the user id stored in preferences under "user_id", which is sent as
	 * an empty string if absent. A msg of "Error" becomes the fixed text "Incorrect password.";
	 * anything else counts as success.
	 */
	public static void resetPassword(final String oldPassword, final String password, final Context context, final OnTextListener textListener, final OnErrorListener errorListener) {

		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "reset_password.php"), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("old_password", oldPassword);
				params.put("new_password", password);
				params.put("user_id", PreferenceConnector.readString(context, "user_id", ""));
				return params;
			}

			@Override
			public void parseResponse(String response) {
				if (JsonUtils.getString(JsonUtils.toJson(response), MSG).equals("Error")) {
					errorListener.onError("Incorrect password.");
				} else {
					textListener.onResponse(context.getString(R.string.password_has_been_change));
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Has the same parameters and parsing as ReviewLeft, but the endpoint file name is supplied by
	 * the caller in data and appended to API_URL. Whatever list parses, even an empty one, is
	 * delivered.
	 */
	public static void Left(final Context context, final String data, final OnListingsDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, data), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();

				String val = "";

				if (currentUser.isAuthorized()) {
					val = String.valueOf(currentUser.getModel().getId());
				}
				Log.e("val", String.valueOf(val));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(USER_ID, val);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				// Logs the full URL together with the raw reply, so every response from this
				// caller-chosen endpoint can be traced in the log.
				Log.e("url + json", StringUtils.makeUrlString(API_URL, data) + " " + response);
				if (JsonUtils.toJson(response) != null) {
					List<ListingModel> listings = ListingModel.parseListingModels(JsonUtils.toJson(response));
					downloadedListener.onDownloaded(listings);
				} else {
					errorListener.onError("Server Error");
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Changes a password for an explicit numeric user id rather than the one in preferences. The
	 * URL is built from a literal base and change_password.php. Outcomes match resetPassword: msg
	 * "Error" gives "Incorrect password.", otherwise success.
	 */
	public static void PasswordReset(final int userid, final String oldPassword, final String newPassword, final Context context, final OnTextListener textListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString("https://directory-api.example/mobile", "change_password.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {

				Log.i("-hashuserid-", "userid=" + userid);
				HashMap<String, String> params = new HashMap<String, String>();
				// Prepending "" turns the int into its decimal text, so userid 42 is sent as "42".
				params.put(USER_ID, "" + userid);
				params.put("old_password", oldPassword.toString());
				params.put("new_password", newPassword.toString());
				return params;
			}

			@Override
			public void parseResponse(String response) {
				Log.d("test", "test" + response);

				if (JsonUtils.getString(JsonUtils.toJson(response), MSG).equals("Error")) {
					errorListener.onError("Incorrect password.");
				} else {
					textListener.onResponse(context.getString(R.string.password_has_been_change));
				}

			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends a contact message with a fixed app_name. A msg of "success" maps to the localized
	 * sent_success text; any other msg goes raw to errorListener.
	 */
	public static void contact(final String username, final String email, final String text, final Context context, final OnTextListener textListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, CONTACT_US), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(CONTACT_NAME, username);
				params.put(EMAIL, email);
				params.put(DESCRIPTION, text);
				params.put("app_name", "obtador");
				return params;
			}

			@Override
			public void parseResponse(String response) {
				String msg = JsonUtils.getString(JsonUtils.toJson(response), MSG);
				if (msg.equals(SUCCESS)) {
					textListener.onResponse(context.getString(R.string.sent_success));
				} else {
					errorListener.onError(msg);
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Posts a feedback form where the star count is already a string. Whatever msg the server
	 * returns is passed to textListener, so a rejected submission still arrives there; only
	 * transport failures reach errorListener.
	 */
	public static void feedback(final String starsSelectedCount, final String likes, final String improvement, final String username, final String email, final Context context, final OnTextListener textListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, FEEDBACK), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(NAME, username);
				params.put(RATING, starsSelectedCount);
				params.put("like", likes);
				params.put("app_name", "obtador");
				params.put(IMPROVE, improvement);
				params.put(FROM_EMAIL, email);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				String data = JsonUtils.getString(JsonUtils.toJson(response), MSG);
				textListener.onResponse(data);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * The single path for transport-level failures: VolleyErrorUtils turns the VolleyError into
	 * display text with the given context, and that text goes to errorListener.
	 */
	private static void callOnError(Context context, VolleyError volleyError, OnErrorListener errorListener) {
		errorListener.onError(VolleyErrorUtils.getMessage(volleyError, context));
	}

	/**
	 * Signs a user up. user_name is left out of the form entirely when username is empty, so an
	 * email-only signup sends just email and password. The reply is parsed exactly as in
	 * loginUser.
	 */
	public static void registerUser(final String username, final String email, final String password, final Context context, final OnUserAuthListener authListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, USER_SIGNUP), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				if(!username.isEmpty()){
					params.put(USER_NAME, username);
				}
				params.put(EMAIL, email);
				params.put(PASSWORD, password);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				try {

					UserModel user = UserModel.parseUserModel(JsonUtils.toJson(response));
					authListener.onRegistered(user);
				} catch (UserRegistrationException e) {
					errorListener.onError(e.getMessage());
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * With pDefault true, the request adds city, state and the date range; with pDefault false,
	 * only app_name is sent, and the location and date arguments are ignored.
	 */
	public static void getEventCategories(final String state, final String city, final String fromDate, final String toDate, final boolean pDefault,final Context context, final OnEventCategoriesDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, EVENT_ITEM), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("app_name", "obtador");
				if (pDefault){
					params.put("city", city);
					params.put("state", state);
					params.put("date_from", fromDate);
					params.put("date_to", toDate);
					Log.e("state city", params.toString());
				}


				return params;
			}

			@Override
			public void parseResponse(String response) {
				longInfo(response);
				List<EventCategoryModel> categories = EventCategoryModel.parseEventCategoryModels(JsonUtils.toJson(response));
				downloadedListener.onDownloaded(categories);
			}
		});
		Log.e("request ",String.valueOf(request));
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

    /**
     * Sends the stored device id, device type, app name and the given user id, then delivers
     * whatever CategoriesModel parses. The raw List type lets that list reach the event-category
     * listener without a generic type check.
     */
    public static void getCategoriesList(final String userId, final Context context, final OnEventCategoriesDownloadedListener downloadedListener, final OnErrorListener errorListener) {
        StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, HOME_CATEGORIES), context, errorListener, new RequestHandler() {

            @Override
            public Map<String, String> getParams() {
                String deviceId = PreferenceConnector.readString(context, "device_id", "");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("device_id", deviceId);
                params.put("device_type", "android");
                params.put("app_name", "obtador");
                params.put("user_id", userId);

                return params;
            }

            @Override
            public void parseResponse(String response) {
                longInfo(response);
                List categories = CategoriesModel.parseCategoriesModels(JsonUtils.toJson(response));
                downloadedListener.onDownloaded(categories);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        ApplicationController.getInstance().addToRequestQueue(request);

    }



	/**
	 * Android's log cuts off very long entries, so the text is logged in 4000-character pieces by
	 * recursion. For example, a 9500-character reply logs 4000, then 4000, then 1500 characters,
	 * and an empty string logs one empty entry.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("TAG", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("TAG", str);
	}

	/**
	 * Form keys and endpoint used only by feedback.
	 */
	private static final String FEEDBACK = "feedback.php";
	private static final String IMPROVE = "improve";
	private static final String FROM_EMAIL= "from_email";

	/**
	 * Posts with no form fields and passes the raw reply body, unparsed, to downloadedListener
	 * after logging it in chunks.
	 */
	public static void getStates(final Context context, final OnEventStateDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "get_states.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();

				return params;
			}

			@Override
			public void parseResponse(String response) {

				longInfo(response);
				downloadedListener.onDownloaded(response);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}



	/**
	 * Posts the chosen state's id under state_id and delivers the raw reply body; parsing is left
	 * to the listener.
	 */
	public static void getCities(final Context context, final String stateid, final OnEventStateDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "get_cities.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("state_id", stateid);
				return params;
			}

			@Override
			public void parseResponse(String response) {

				longInfo(response);
				downloadedListener.onDownloaded(response);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}






	/**
	 * Sends the category id under eventid together with state, city, date range and app name. Each
	 * field is logged before sending. A reply that isn't valid JSON is replaced by an object whose
	 * data array is empty, so downloadedListener still receives a parsed result.
	 */
	public static void getEvents(final String categoryId,final String stateid,final String cityid,final String date_from,final String date_to,final Context context, final OnEventsDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, EVENT_ITEM_LIST), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				Log.v(ApiCore.class.toString(), "Loading events for category " + categoryId);
				Log.v(ApiCore.class.toString(), StringUtils.makeUrlString(API_URL, EVENT_ITEM_LIST) + categoryId);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(EVENTID, categoryId);
				params.put("state_id", stateid);
				params.put("city_id", cityid);
				params.put("app_name", "obtador");
				params.put("date_from", date_from);
				params.put("date_to", date_to);
				// Logs each form field as a key/value pair. HashMap iteration order is
				// unspecified, so the log order can differ from the order the fields were put.
				Iterator myVeryOwnIterator = params.entrySet().iterator();
				while (myVeryOwnIterator.hasNext()) {
					Map.Entry me = (Map.Entry) myVeryOwnIterator.next();
					String key = (String) me.getKey();
					String value = (String) me.getValue();
					Log.e(key, value);
				}

				return params;
			}

			@Override
			public void parseResponse(String response) {
				longInfo(response);

				// jobj starts null and is replaced either by the parsed reply or by the fallback.
				JSONObject jobj = null;
				String empty = "{\"data\":[]}";
				try {
					Log.e("event ---", response);
					jobj = new JSONObject(response);
				} catch (Exception e) {
					// Fall back to an empty event list
					try {
						jobj = new JSONObject(empty);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

				List<EventModel> events = EventModel.parseEventModels(jobj);
				downloadedListener.onDownloaded(events);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Names ending in .php are endpoint files appended to API_URL; the other strings are form
	 * field keys or exact response values that handlers compare against.
	 */
	private static final String FORGOT_PASSWORD = "forgot_password.php";
	private static final String SOCIAL_LOGIN = "social_login.php";
	private static final String SERVICE = "service";
	private static final String USER_LOGIN = "user_login.php";
	private static final String USER_NAME = "user_name";
	private static final String USER_SIGNUP = "user_signup.php";
	private static final String PASSWORD = "password";
	/**
	 * Public page-name constants for callers; no request method here reads them.
	 */
	public static final String TERMS = "mobile-app-terms";
	public static final String PRIVACY = "mobile-app-privacy";
	public static final String ABOUT_US = "mobile-app-about-us";
	private static final String CONTACT_US = "contact_us.php";
	private static final String CONTACT_NAME = "contact_name";
	private static final String EMAIL = "email";
	private static final String HOME_CATEGORIES = "home_categories.php";
	private static final String SEARCH = "search.php";
	private static final String SEARCH_WORDS = "search_words";
	private static final String CATEGORY_ID = "category_id";
	private static final String BUSINESS_LISTINGS = "business_listings.php";
	private static final String BUSINESS_ID = "business_id";
	private static final String RATING = "rating";
	private static final String RATE_BUSINESS = "rate_business.php";
	private static final String MONGODB_LISTING_ID = "mongodb_listing_id";
	private static final String REV_USERID = "rev_userid";
	private static final String REV_USERNAME = "rev_username";
	private static final String DESCRIPTION = "description";
	private static final String REVIEW_DATE = "review_date";
	private static final String REVIEW_INSERT = "review_insert.php";
	private static final String BLOG_LISTING_ID = "blog_listing_id";
	private static final String BLOG_COMMENT_INSERT = "blog_comment_insert.php";
	private static final String CMT_USERNAME = "cmt_username";
	private static final String CMT_USERID = "cmt_userid";
	private static final String MONGO_LISTING_ID = "mongo_listing_id";
	private static final String ITEM_ID = "item_id";


	/**
	 * EVENT_ITEM serves getEventCategories and EVENT_ITEM_LIST serves getEvents.
	 */
	private static final String EVENT_ITEM = "Event_item.php";
	private static final String EVENT_ITEM_LIST = "Event_item_list.php";


	private static final String COMMENT_DETAIL = "comment_detail";
	private static final String REVIEW_CMT_ID = "review_cmt_id";
	private static final String DELETE_REVIEW_COMMENT = "delete_review_comment.php";
	private static final String EDIT_REVIEW_COMMENT = "edit_review_comment.php";
	private static final String CURRENT_TIME = "current_time";
	private static final String COMMENT_DATE = "comment_date";
	/**
	 * Compared with equals in addToFavorites, so the server's msg must match this text exactly,
	 * including case and the space.
	 */
	private static final String ADD_FAVORITE_SUCCESS = "Insert success";
	/**
	 * Response key whose value most handlers inspect for success or failure text.
	 */
	private static final String MSG = "msg";
	private static final String TYPE = "type";
	private static final String BUSINESS = "business";
	private static final String BUSINESS_DETAILS = "business_details_page.php";
	private static final String USER_ID = "user_id";
	private static final String FAVOURITE_INSERT = "favourite_insert.php";
	private static final String FAVOURITE_BUSINESS = "favourite_business.php";
	private static final String REMOVE_FAVORITE_SUCCESS = "Remove success";
	/**
	 * The lowercase "success" and the capitalized "Failure" are each compared exactly, so their
	 * case matters.
	 */
	private static final String SUCCESS = "success";
	private static final String FAILURE = "Failure";
	/**
	 * Read only in likeUnlikeListing, to take the error text from a failed rating reply.
	 */
	private static final String MESSAGE = "message";
	private static final String CONTENT = "content.php";
	private static final String EVENTID = "eventid";

	/**
	 * Receives the full review list after an add, delete or edit. addReview delivers it reversed;
	 * the other two use server order.
	 */
	public interface OnReviewModificationListener {
		public void onModified(List<ReviewModel> reviews);
	}

	public interface OnBlogCommentAddedListener {
		public void onAdded(List<ArticleCommentModel> comments);
	}

	/**
	 * The wildcard lets searchListings pass a List<SearchListingModel> here as well as plain
	 * ListingModel lists.
	 */
	public interface OnListingsDownloadedListener {
		public void onDownloaded(List<? extends ListingModel> listings);
	}

	public interface OnFavoritesDownloadedListener {
		public void onDownloaded(List<FavoriteModel> favoriteModels);
	}

	/**
	 * Receives either a localized resource string or, in feedback, the server's raw msg.
	 */
	public interface OnTextListener {
		public void onResponse(String text);
	}

	/**
	 * Gets a localized message saying whether the listing was added to or removed from favourites.
	 */
	public interface OnListingFavoriteListener {
		public void onFavourite(String message);
		
	}

	public interface OnListingRatedListener {
		public void onRated();
	}

	public interface OnDetailsDownloadedListener {
		public void onDownloaded(ListingDetailModel details);
	}

	public interface OnUserAuthListener {
		public void onRegistered(UserModel user);
	}

	public interface OnSalesUserAuthListener {
		public void onRegistered(SalesModel user);
	}

	public interface OnCategoriesDownloadedListener {
		public void onDownloaded(Map categories);
	}

	public interface OnEventCategoriesDownloadedListener {
		public void onDownloaded(List<? extends EventCategoryModel> eventCategories);
	}

	public interface OnEventsDownloadedListener {
		public void onDownloaded(List<EventModel> events);
	}

	/**
	 * Receives an unparsed reply body; used by getStates and getCities.
	 */
	public interface OnEventStateDownloadedListener {
		public void onDownloaded(String response);
	}


	public interface OnContentDownloadedListener {
		public void onDownloaded(String content);
	}

	/**
	 * Receives transport messages from callOnError, server msg text, or fixed strings such as
	 * "Server Error".
	 */
	public interface OnErrorListener {
		public void onError(String message);
	}
	
	/**
	 * Per-request contract used by postRequest. Volley can call getParams more than once, when
	 * building the body and again on a retry, so it should only build the map; parseResponse runs
	 * once per successful reply on Volley's delivery thread.
	 */
	public interface RequestHandler {
		public void parseResponse(String response);

		public Map<String, String> getParams();
	}

	/**
	 * Builds, but does not send, a POST StringRequest: success routes the body to
	 * requestHandler.parseResponse, and failure routes the VolleyError to callOnError. Callers
	 * still set the retry policy and enqueue the request.
	 */
	private static StringRequest postRequest(String url, final Context context, final OnErrorListener errorListener, final RequestHandler requestHandler) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						requestHandler.parseResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callOnError(context, volleyError, errorListener);
					}
				}
				) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				// Declares the body as form-urlencoded, matching the key/value map returned by
				// getParams.
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley encodes this map as the request body; returning an empty map sends an
				// empty body.
				return requestHandler.getParams();
			}

		};
		return request;
	}


	/**
	 * Registers this device for a category and its parent category, sending the stored device id,
	 * device type, and the signed-in user's id or an empty string. The raw reply goes to
	 * addedListener.
	 */
	public static void registerdevices (final String catid, final String parentid, final Context context, final OnaddDeviceListener addedListener, final OnErrorListener errorListener){
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "register_devices_obtador.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {
				String deviceId = PreferenceConnector.readString(context, "device_id", "");

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("device_id",deviceId);
				params.put("parent_category_id",parentid);

				params.put("category_id", catid);
				params.put("device_type", "android");

				CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();

				String val = "";

				if (currentUser.isAuthorized()) {
					val = String.valueOf(currentUser.getModel().getId());
				}
				Log.e("val", String.valueOf(val));

				params.put(USER_ID, val);


				Log.e("ApiCore",deviceId);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				addedListener.onDownloaded(response);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Receives the unparsed reply from registerdevices.
	 */
	public interface OnaddDeviceListener {
		public void onDownloaded(String response);
	}


	/**
	 * Callbacks for getSearchAPI, getMainCategoryAPI, getSubCategoryAPI and getStateAPI; each
	 * receives the list its model parser returns.
	 */
	public interface GetSearchResult {
		public void getSearchResult(List<String> getSearchResultDetails);
	}

	public interface GetMCategory {
		public void getMCategory(List<MaincategoriesModel> mainCategoriesModels);
	}

	public interface GetSCategory {
		public void getSCategory(List<SubCategoryModel> subCategoryModels);
	}

	public interface GetState {
		public void getState(List<StateModel> stateModels);
	}

	/**
	 * Posts to cache.php with no form fields and passes the raw reply body to
	 * onMainCategoryDownloaded; any parsing is left to the listener.
	 */
	public static void getMainCategorySvubcategory(final Context context, final OnMainCategoryDownloadedListener downloadedListener, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "cache.php"), context, errorListener, new RequestHandler() {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				return params;
			}

			@Override
			public void parseResponse(String response) {
				downloadedListener.onMainCategoryDownloaded(response);
			}
		});
		Log.e("request ",String.valueOf(request));
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}


	/**
	 * Fetches the main categories with no parameters, logs the reply in chunks and delivers the
	 * MaincategoriesModel list.
	 */
	public static void getMainCategoryAPI(final Context context, final GetMCategory getMCategory, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "getmaincategories.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {

				HashMap<String, String> params = new HashMap<String, String>();

				return params;
			}

			@Override
			public void parseResponse(String response) {

				longInfo(response);
				List<MaincategoriesModel> mainCategoriesModels = MaincategoriesModel.parseMaincategoriesModels(JsonUtils.toJson(response));
				getMCategory.getMCategory(mainCategoriesModels);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Fetches the subcategories of one main category, whose id is sent under maincat_id, and
	 * delivers the parsed SubCategoryModel list.
	 */
	public static void getSubCategoryAPI(final Context context, final GetSCategory getSCategory, final String id, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "getsubcategories.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("maincat_id",id);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				 longInfo(response);
				List<SubCategoryModel> subCategoryModels = SubCategoryModel.parseSubcategoriesModels(JsonUtils.toJson(response));
				getSCategory.getSCategory(subCategoryModels);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends keywprd under "keyword" to business_cities.php and delivers the list of strings that
	 * SearchResultModel.parseSearchResult extracts.
	 */
	public static void getSearchAPI(final Context context, final GetSearchResult getSearchResult, final String keywprd, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "business_cities.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("keyword",keywprd);
				return params;
			}

			@Override
			public void parseResponse(String response) {
				List<String> getSearchResultDetails = SearchResultModel.parseSearchResult(JsonUtils.toJson(response));
				getSearchResult.getSearchResult(getSearchResultDetails);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}



	/**
	 * Fetches the state list with no parameters, logs it in chunks and delivers the parsed
	 * StateModel list.
	 */
	public static void getStateAPI(final Context context, final GetState getstate, final OnErrorListener errorListener) {
		StringRequest request = postRequest(StringUtils.makeUrlString(API_URL, "get_states_list.php"), context, errorListener, new RequestHandler() {

			@Override
			public Map<String, String> getParams() {

				HashMap<String, String> params = new HashMap<String, String>();

				return params;
			}

			@Override
			public void parseResponse(String response) {

				longInfo(response);
				List<StateModel> stateModels = StateModel.parseStateModels(JsonUtils.toJson(response));
				getstate.getState(stateModels);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		ApplicationController.getInstance().addToRequestQueue(request);
	}





	/**
	 * Despite the parameter name, it receives the unparsed body of the cache.php reply.
	 */
	public interface OnMainCategoryDownloadedListener {
		public void onMainCategoryDownloaded(String mainCategoriesModels);
	}









}
