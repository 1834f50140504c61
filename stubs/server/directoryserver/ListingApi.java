/*
 * Each endpoint reads its parameters through p and answers a JsonObject built with obj, reading or
 * changing the Store that DirectoryServer passes in while holding its lock. Users are matched
 * through Store.number; ratings and favourites are kept as "number|businessId" keys, and reviews
 * carry that number in rev_userid. addListing files new listings under subcategory alias names,
 * which is what listings and search look up.
 */
package directoryserver;

import static directoryserver.AccountApi.p;
import static directoryserver.Store.arr;
import static directoryserver.Store.image;
import static directoryserver.Store.num;
import static directoryserver.Store.obj;
import static directoryserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement directory server (a stand-in for the app's real directory service):
 * categories, listings, search, details, reviews, ratings, blog comments, favourites and the
 * add-listing lookups and post.
 */
final class ListingApi {

	private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

	private ListingApi() {
	}

	private static JsonArray rows(Store s, Iterable<JsonObject> listings) {
		JsonArray data = new JsonArray();
		listings.forEach(l -> data.add(s.row(l)));
		return data;
	}

	/** cache.php: the category tree with {"$id"} subcategory ids. */
	static JsonObject cache(Store s, Map<String, String> f) {
		return obj("msg", "success", "data", s.categoryTree(null));
	}

	/** business_listings.php: the listings filed under the subcategory aliasname "category_id". */
	static JsonObject listings(Store s, Map<String, String> f) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject l : s.listings.values()) {
			if (arr(l, "subcategories").contains(new JsonPrimitive(p(f, "category_id")))) {
				found.add(l);
			}
		}
		return obj("msg", found.isEmpty() ? "No listings found" : "success", "data", rows(s, found));
	}

	/** search.php: listings whose name, alias or subcategory names/aliases contain every word. */
	static JsonObject search(Store s, Map<String, String> f) {
		String[] words = p(f, "search_words").trim().toLowerCase(Locale.ROOT).split("\\s+");
		JsonArray data = new JsonArray();
		for (JsonObject l : s.listings.values()) {
			StringBuilder text = new StringBuilder(str(l, "bus_name") + " " + str(l, "bus_alias"));
			for (JsonElement alias : arr(l, "subcategories")) {
				text.append(' ').append(alias.getAsString());
				for (JsonElement c : s.categories) {
					for (JsonElement sub : arr(c.getAsJsonObject(), "subcategories")) {
						if (str(sub.getAsJsonObject(), "aliasname").equals(alias.getAsString())) {
							text.append(' ').append(str(sub.getAsJsonObject(), "name"));
						}
					}
				}
			}
			String haystack = text.toString().toLowerCase(Locale.ROOT);
			boolean all = !words[0].isEmpty();
			for (String w : words) {
				all &= haystack.contains(w);
			}
			if (all) {
				data.add(s.searchRow(l));
			}
		}
		return obj("msg", data.size() == 0 ? "No results found" : "success", "data", data);
	}

	/** reviews_left.php: the businesses this user reviewed, most recent review first. */
	static JsonObject reviewsLeft(Store s, Map<String, String> f) {
		Set<JsonObject> found = new LinkedHashSet<>();
		for (int i = s.reviews.size() - 1; i >= 0; i--) {
			JsonObject r = s.reviews.get(i);
			if (str(r, "rev_userid").equals(String.valueOf(Store.number(p(f, "user_id"))))) {
				found.add(s.listings.get(str(r, "business")));
			}
		}
		found.remove(null);
		return obj("msg", "success", "data", rows(s, found));
	}

	/** like_unlike_left.php: the businesses this user rated, most recent first. */
	static JsonObject likesLeft(Store s, Map<String, String> f) {
		List<JsonObject> found = new ArrayList<>();
		String prefix = Store.number(p(f, "user_id")) + "|";
		for (String key : s.ratings.keySet()) {
			if (key.startsWith(prefix) && s.listings.containsKey(key.substring(prefix.length()))) {
				found.add(s.listings.get(key.substring(prefix.length())));
			}
		}
		Collections.reverse(found);
		return obj("msg", "success", "data", rows(s, found));
	}

	/** business_details_page.php: the whole detail page, with the requesting user's own rating. */
	static JsonObject details(Store s, Map<String, String> f) {
		JsonObject l = s.listings.get(p(f, "business_id"));
		if (l == null) {
			return obj("msg", "Business not found", "data", new JsonArray());
		}
		String id = str(l, "id");
		JsonArray images = new JsonArray();
		arr(l, "images").forEach(name -> images.add(obj("image_url", image(name.getAsString()))));
		String youtube = str(l, "youtube");
		JsonArray main = new JsonArray();
		main.add(obj("id", id, "bus_name", str(l, "bus_name"), "bus_alias", str(l, "bus_alias"), "description", str(l, "description"),
				"slogan", str(l, "slogan"), "fb_url", str(l, "fb_url"), "twitter_url", str(l, "twitter_url"),
				"phone_number", str(l, "phone_number"), "bus_email", str(l, "bus_email"), "web_url", str(l, "web_url"),
				"address", s.address(l), "images", images, "video", obj("youtube", youtube.isEmpty() ? "false" : youtube),
				"workinghours", l.has("hours") ? l.get("hours").deepCopy() : new JsonObject()));
		JsonArray blog = new JsonArray();
		for (JsonElement e : arr(l, "blog")) {
			JsonObject b = e.getAsJsonObject();
			blog.add(obj("blog_id", str(b, "blog_id"), "title", str(b, "title"), "blog_descrp", str(b, "blog_descrp"),
					"comments", s.blogComments.get(str(b, "blog_id")).deepCopy()));
		}
		String mine = s.ratings.get(Store.number(p(f, "user_id")) + "|" + id);
		JsonArray ratings = new JsonArray();
		if (mine != null) {
			ratings.add(obj("rating", mine));
		}
		JsonArray directions = new JsonArray();
		directions.add(obj("latitude", num(l, "latitude"), "longitude", num(l, "longitude")));
		JsonArray menu = new JsonArray();
		if (!str(l, "menu").isEmpty()) {
			menu.add(obj("url_image", image(str(l, "menu"))));
		}
		return obj("msg", "success", "data", main, "review", s.reviewsOf(id, true), "tip", arr(l, "tips").deepCopy(),
				"blog", blog, "bizevents", arr(l, "bizevents").deepCopy(), "ratings", ratings, "Directions", directions,
				"menu", menu, "ratings_percentage", s.percentage(id),
				"like_unlike_message", mine == null ? "null" : mine.equals("like") ? "You liked this place." : "You disliked this place.",
				"business_open_close_status", str(l, "status"), "show_like_unlike_button", mine == null ? "1" : "0");
	}

	/** rate_business.php: one like or dislike per user and business. */
	static JsonObject rate(Store s, Map<String, String> f) {
		String id = p(f, "business_id");
		String rating = p(f, "rating").trim().toLowerCase(Locale.ROOT);
		String key = Store.number(p(f, "user_id")) + "|" + id;
		String problem = s.user(p(f, "user_id")) == null ? "Please log in to rate this place."
				: !s.listings.containsKey(id) ? "This business does not exist."
				: !rating.equals("like") && !rating.equals("dislike") ? "Unknown rating."
				: s.ratings.containsKey(key) ? "You have already rated this place." : null;
		if (problem != null) {
			return obj("msg", "failure", "message", problem);
		}
		s.ratings.put(key, rating);
		return obj("msg", "success", "message", "You have rated this place");
	}

	/** review_insert.php: adds a review; answers the business's reviews oldest first (the app reverses them). */
	static JsonObject addReview(Store s, Map<String, String> f) {
		String id = p(f, "mongodb_listing_id");
		JsonObject u = s.user(p(f, "rev_userid"));
		if (!s.listings.containsKey(id) || u == null || p(f, "description").trim().isEmpty()) {
			return obj("msg", "The review could not be saved.", "review", s.reviewsOf(id, false));
		}
		String name = p(f, "rev_username").isEmpty() ? str(u, "user_name") : p(f, "rev_username");
		s.reviews.add(obj("review_cmt_id", "r" + (++s.reviewSeq), "business", id, "rev_userid", u.get("user_id").getAsLong(),
				"username", name, "description", p(f, "description").trim(), "review_date", dateOr(p(f, "review_date"))));
		return obj("msg", "success", "review", s.reviewsOf(id, false));
	}

	private static String dateOr(String date) {
		return date.trim().isEmpty() ? LocalDateTime.now().format(NOW) : date.trim();
	}

	private static JsonObject review(Store s, String reviewId) {
		for (JsonObject r : s.reviews) {
			if (str(r, "review_cmt_id").equals(reviewId)) {
				return r;
			}
		}
		return null;
	}

	/** edit_review_comment.php: the author changes the text; answers the business's reviews newest first. */
	static JsonObject editReview(Store s, Map<String, String> f) {
		JsonObject r = review(s, p(f, "review_cmt_id"));
		if (r == null) {
			return obj("msg", "Review not found", "review", new JsonArray());
		}
		boolean mine = str(r, "rev_userid").equals(String.valueOf(Store.number(p(f, "user_id"))));
		if (mine && !p(f, "comment_detail").trim().isEmpty()) {
			r.addProperty("description", p(f, "comment_detail").trim());
			r.addProperty("review_date", dateOr(p(f, "current_time")));
		}
		return obj("msg", mine ? "success" : "Only the author may edit this review.", "review", s.reviewsOf(str(r, "business"), true));
	}

	/** delete_review_comment.php: the author removes the review; answers the remaining reviews newest first. */
	static JsonObject deleteReview(Store s, Map<String, String> f) {
		JsonObject r = review(s, p(f, "review_cmt_id"));
		if (r == null) {
			return obj("msg", "Review not found", "review", new JsonArray());
		}
		boolean mine = str(r, "rev_userid").equals(String.valueOf(Store.number(p(f, "user_id"))));
		if (mine) {
			s.reviews.remove(r);
		}
		return obj("msg", mine ? "success" : "Only the author may delete this review.", "review", s.reviewsOf(str(r, "business"), true));
	}

	/** blog_comment_insert.php: adds a comment to an article; answers all its comments oldest first. */
	static JsonObject addBlogComment(Store s, Map<String, String> f) {
		String blogId = p(f, "blog_listing_id");
		JsonArray comments = s.blogComments.get(blogId);
		String owner = s.blogOwners.get(blogId);
		if (comments == null || !(p(f, "mongo_listing_id").isEmpty() || p(f, "mongo_listing_id").equals(owner))
				|| p(f, "description").trim().isEmpty()) {
			return obj("msg", "The comment could not be saved.", "comments", comments == null ? new JsonArray() : comments.deepCopy());
		}
		JsonObject u = s.user(p(f, "cmt_userid"));
		String name = p(f, "cmt_username").isEmpty() && u != null ? str(u, "user_name") : p(f, "cmt_username");
		comments.add(obj("username", name, "date", dateOr(p(f, "comment_date")), "description", p(f, "description").trim()));
		return obj("msg", "success", "comments", comments.deepCopy());
	}

	/** favourite_insert.php: toggles the business in the user's favourites. */
	static JsonObject toggleFavourite(Store s, Map<String, String> f) {
		if (s.user(p(f, "user_id")) == null || !s.listings.containsKey(p(f, "item_id"))) {
			return obj("msg", "Failure");
		}
		String key = Store.number(p(f, "user_id")) + "|" + p(f, "item_id");
		if (s.favourites.remove(key)) {
			return obj("msg", "Remove success");
		}
		s.favourites.add(key);
		return obj("msg", "Insert success");
	}

	/** favourite_business.php: the user's favourites, most recently added first. */
	static JsonObject favourites(Store s, Map<String, String> f) {
		List<JsonObject> found = new ArrayList<>();
		String prefix = Store.number(p(f, "user_id")) + "|";
		for (String key : s.favourites) {
			if (key.startsWith(prefix)) {
				found.add(s.favouriteRow(s.listings.get(key.substring(prefix.length()))));
			}
		}
		Collections.reverse(found);
		JsonArray business = new JsonArray();
		found.forEach(business::add);
		return obj("msg", "success", "business", business);
	}

	// ---- add business listing

	/** getmaincategories.php: {"data":[{"id","name"}]}, ids being the parent category ids. */
	static JsonObject mainCategories(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		s.categories.forEach(c -> data.add(obj("id", str(c.getAsJsonObject(), "parent_category_id"), "name", str(c.getAsJsonObject(), "name"))));
		return obj("msg", "success", "data", data);
	}

	/** getsubcategories.php: the subcategories of "maincat_id", with their plain ids. */
	static JsonObject subCategories(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		JsonObject c = s.category(p(f, "maincat_id"));
		if (c != null) {
			arr(c, "subcategories").forEach(sub -> data.add(obj("id", str(sub.getAsJsonObject(), "id"), "name", str(sub.getAsJsonObject(), "name"))));
		}
		return obj("msg", "success", "data", data);
	}

	/** get_states_list.php: {"data":[{"state_code","state"}]}. */
	static JsonObject statesList(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		s.states.forEach(st -> data.add(obj("state_code", str(st.getAsJsonObject(), "state_code"), "state", str(st.getAsJsonObject(), "state_name"))));
		return obj("msg", "success", "data", data);
	}

	/** business_cities.php: cities starting with the keyword, then those containing it. */
	static JsonObject businessCities(Store s, Map<String, String> f) {
		String keyword = p(f, "keyword").trim().toLowerCase(Locale.ROOT);
		List<String> starts = new ArrayList<>();
		List<String> contains = new ArrayList<>();
		if (keyword.length() >= 2) {
			for (JsonElement st : s.states) {
				for (JsonElement c : arr(st.getAsJsonObject(), "cities")) {
					String name = str(c.getAsJsonObject(), "name");
					String lower = name.toLowerCase(Locale.ROOT);
					if (lower.startsWith(keyword)) {
						starts.add(name);
					} else if (lower.contains(keyword)) {
						contains.add(name);
					}
				}
			}
		}
		starts.addAll(contains);
		JsonArray data = new JsonArray();
		starts.stream().distinct().forEach(n -> data.add(obj("name", n)));
		return obj("msg", "success", "data", data);
	}

	/**
	 * The add-listing JSON post: a sales user's new listing, filed under the chosen subcategories
	 * so that business_listings.php and search.php find it.
	 */
	static JsonObject addListing(Store s, JsonObject body) {
		JsonObject d = body != null && body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
		if (d == null) {
			return obj("status", "failure", "message", "The request has no listing data.");
		}
		JsonObject u = s.user(str(d, "user_id"));
		if (u == null || str(u, "user_type").trim().isEmpty()) {
			return obj("status", "failure", "message", "Only sales accounts can add listings.");
		}
		if (str(d, "bus_name").trim().isEmpty() || str(d, "city").trim().isEmpty()) {
			return obj("status", "failure", "message", "Business name and city are required.");
		}
		String id = "n" + (++s.listingSeq);
		JsonArray subs = new JsonArray();
		for (JsonElement m : arr(d, "maincategory")) {
			for (JsonElement sc : arr(m.getAsJsonObject(), "sub_categoryList")) {
				JsonObject sub = s.subcategory(str(sc.getAsJsonObject(), "subcategoy_name"));
				if (sub != null && !subs.contains(sub.get("aliasname"))) {
					subs.add(sub.get("aliasname"));
				}
			}
		}
		JsonObject city = null;
		String state = str(d, "state");
		for (JsonElement st : s.states) {
			if (str(st.getAsJsonObject(), "state_name").equalsIgnoreCase(state)) {
				state = str(st.getAsJsonObject(), "state_code");
			}
			for (JsonElement c : arr(st.getAsJsonObject(), "cities")) {
				if (str(c.getAsJsonObject(), "name").equalsIgnoreCase(str(d, "city").trim())) {
					city = c.getAsJsonObject();
				}
			}
		}
		String logo = upload(s, str(d, "logo"), id + "-logo.jpg");
		JsonArray images = new JsonArray();
		JsonArray photos = arr(d, "photo");
		for (int i = 0; i < photos.size(); i++) {
			String name = upload(s, str(photos.get(i).getAsJsonObject(), "image"), id + "-photo" + (i + 1) + ".jpg");
			if (!name.isEmpty()) {
				images.add(name);
			}
		}
		if (images.size() == 0) {
			images.add(logo.isEmpty() ? id + "-photo" : logo);
		}
		JsonObject hours = new JsonObject();
		for (String day : DAYS) {
			String from = str(d, day + "fromtime").trim();
			String to = str(d, day + "totime").trim();
			if (from.equalsIgnoreCase("closed") || to.equalsIgnoreCase("closed")) {
				hours.addProperty(day, "Closed");
			} else if (from.equalsIgnoreCase("open 24 hours") || to.equalsIgnoreCase("open 24 hours")) {
				hours.addProperty(day, "Open 24 Hours");
			} else if (from.matches("\\d.*") && to.matches("\\d.*")) {
				hours.addProperty(day, from + " - " + to);
			}
		}
		JsonArray tips = new JsonArray();
		for (JsonElement t : arr(d, "tips")) {
			String title = str(t.getAsJsonObject(), "title").trim();
			if (!title.isEmpty() && !title.contains("Choose Tips")) {
				tips.add(obj("title", title, "text", str(t.getAsJsonObject(), "description").trim()));
			}
		}
		s.addListing(obj("id", id, "subcategories", subs, "bus_name", str(d, "bus_name").trim(), "bus_alias", str(d, "bus_alias").trim(),
				"slogan", str(d, "slogan"), "description", str(d, "description"), "phone_number", str(d, "phone"),
				"bus_email", str(d, "bus_email"),
				"web_url", str(d, "website"), "fb_url", str(d, "fb_url"), "twitter_url", str(d, "twitter_url"),
				"street", str(d, "address"), "city", str(d, "city").trim(), "state", state, "zipcode", str(d, "zipcode"),
				"latitude", city == null ? 0 : num(city, "latitude"), "longitude", city == null ? 0 : num(city, "longitude"),
				"logo", logo.isEmpty() ? images.get(0).getAsString() : logo, "images", images, "youtube", youtubeId(str(d, "video_file")),
				"hours", hours, "status", "Open", "tips", tips));
		return obj("status", "success", "message", "Your business listing has been submitted.");
	}

	/** Keeps a base64 image under the name and returns the name, or "" when there is none. */
	private static String upload(Store s, String base64, String name) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			if (bytes.length == 0) {
				return "";
			}
			s.uploads.put(name, bytes);
			return name;
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** The YouTube id in an embed code or URL, or the value itself when it looks like one; "" for none. */
	static String youtubeId(String video) {
		Matcher m = Pattern.compile("(?:embed/|v=|youtu\\.be/)([A-Za-z0-9_-]{11})").matcher(video);
		return m.find() ? m.group(1) : video.trim().matches("[A-Za-z0-9_-]{11}") ? video.trim() : "";
	}
}
