package directoryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement directory server (a stand-in for the app's real directory service): its
 * whole in-memory state, loaded from seed.json, and the JSON shapes shared by the endpoints.
 */
final class Store {

	static final String IMAGES = "http://www.directory-api.example/images/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	final LocalDate today = LocalDate.now();
	final Map<Long, JsonObject> users = new LinkedHashMap<>();
	/** "service:social id" to user id. */
	final Map<String, Long> socialUsers = new HashMap<>();
	final JsonArray twitter;
	final JsonArray categories;
	final JsonArray states;
	final JsonArray eventCategories;
	final JsonObject content;
	final Map<String, JsonObject> listings = new LinkedHashMap<>();
	/** All reviews, oldest first. */
	final List<JsonObject> reviews = new ArrayList<>();
	/** "user id|business id" to "like" or "dislike", in the order given. */
	final Map<String, String> ratings = new LinkedHashMap<>();
	/** "user id|business id", in the order added. */
	final Set<String> favourites = new LinkedHashSet<>();
	final Map<String, JsonArray> blogComments = new HashMap<>();
	final Map<String, String> blogOwners = new HashMap<>();
	/** "subscriber|parent category id" to the subcategory ids switched on. */
	final Map<String, Set<String>> subscriptions = new HashMap<>();
	final List<JsonObject> events = new ArrayList<>();
	/** Contact and feedback messages and sent password mails, oldest first. */
	final List<JsonObject> outbox = new ArrayList<>();
	/** Images that came with new listings, by file name. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Request token to its callback URL. */
	final Map<String, String> oauthTokens = new HashMap<>();
	int reviewSeq = 100;
	int listingSeq;
	int passwordSeq = 1000;

	static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json is not on the classpath");
			}
			return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Store(JsonObject seed) {
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(u.get("user_id").getAsLong(), u);
		}
		twitter = seed.getAsJsonArray("twitter");
		categories = seed.getAsJsonArray("categories");
		states = seed.getAsJsonArray("states");
		eventCategories = seed.getAsJsonArray("event_categories");
		content = seed.getAsJsonObject("content");
		JsonObject hours = seed.getAsJsonObject("hours");
		for (JsonElement e : seed.getAsJsonArray("listings")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			l.add("hours", hours.get(str(l, "hours")).deepCopy());
			addListing(l);
		}
		for (JsonElement e : seed.getAsJsonArray("series")) {
			generate(e.getAsJsonObject(), hours);
		}
		for (JsonElement e : seed.getAsJsonArray("reviews")) {
			reviews.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("ratings")) {
			JsonObject r = e.getAsJsonObject();
			ratings.put(str(r, "user_id") + "|" + str(r, "business"), str(r, "rating"));
		}
		for (JsonElement e : seed.getAsJsonArray("favourites")) {
			favourites.add(str(e.getAsJsonObject(), "user_id") + "|" + str(e.getAsJsonObject(), "business"));
		}
		for (JsonElement e : seed.getAsJsonArray("subscriptions")) {
			JsonObject sub = e.getAsJsonObject();
			Set<String> on = new LinkedHashSet<>();
			arr(sub, "subcategories").forEach(id -> on.add(id.getAsString()));
			subscriptions.put("u" + str(sub, "user_id") + "|" + str(sub, "parent_category_id"), on);
		}
		for (JsonElement e : seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject().deepCopy();
			LocalDate start = today.plusDays(ev.get("day").getAsLong());
			ev.addProperty("start_date", start.format(DAY));
			ev.addProperty("end_date", start.plusDays(ev.get("days").getAsLong()).format(DAY));
			events.add(ev);
		}
	}

	/** Adds a listing, turning its company-event day offsets into dates and indexing its blog. */
	void addListing(JsonObject l) {
		JsonArray bizevents = new JsonArray();
		for (JsonElement e : arr(l, "bizevents")) {
			JsonObject b = e.getAsJsonObject();
			bizevents.add(obj("title", str(b, "title"), "text", str(b, "text"),
					"fromdate", today.plusDays(b.get("from").getAsLong()).format(DAY),
					"todate", today.plusDays(b.get("to").getAsLong()).format(DAY), "venue", str(b, "venue")));
		}
		l.add("bizevents", bizevents);
		for (JsonElement e : arr(l, "blog")) {
			JsonObject b = e.getAsJsonObject();
			blogComments.put(str(b, "blog_id"), arr(b, "comments"));
			blogOwners.put(str(b, "blog_id"), str(l, "id"));
		}
		listings.put(str(l, "id"), l);
	}

	/** Makes the listings of a seed series: one per name, numbered prefix + 1.. in name order. */
	private void generate(JsonObject series, JsonObject hours) {
		JsonArray names = arr(series, "names");
		for (int i = 1; i <= names.size(); i++) {
			String name = names.get(i - 1).getAsString();
			String slug = name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
			JsonArray subs = new JsonArray();
			subs.add(str(series, "subcategory"));
			JsonArray images = new JsonArray();
			images.add(slug + "-front");
			images.add(slug + "-kitchen");
			JsonObject l = obj("id", str(series, "prefix") + i, "subcategories", subs, "bus_name", name, "bus_alias", slug,
					"slogan", "Fresh " + str(series, "kind") + " every day",
					"description", name + " serves " + str(series, "kind") + " in " + str(series, "city") + ".",
					"phone_number", str(series, "phone") + String.format("%02d", i), "bus_email", "info@" + slug + ".example",
					"web_url", "http://" + slug + ".example", "street", (100 + 10 * i) + " " + str(series, "street"),
					"city", str(series, "city"), "state", str(series, "state"), "zipcode", str(series, "zipcode"),
					"latitude", Math.round((num(series, "latitude") + 0.002 * i) * 1e4) / 1e4,
					"longitude", Math.round((num(series, "longitude") + 0.001 * i) * 1e4) / 1e4,
					"logo", slug + "-logo", "images", images, "hours", hours.get(str(series, "hours")).deepCopy(),
					"status", i % 4 == 0 ? "Closed" : "Open");
			addListing(l);
		}
	}

	// ---- lookups

	JsonObject findUser(String nameOrEmail) {
		for (JsonObject u : users.values()) {
			if (nameOrEmail.equalsIgnoreCase(str(u, "user_name")) || nameOrEmail.equalsIgnoreCase(str(u, "email"))) {
				return u;
			}
		}
		return null;
	}

	JsonObject user(String id) {
		return users.get(number(id));
	}

	/** The subcategory with this id, or null. */
	JsonObject subcategory(String id) {
		for (JsonElement c : categories) {
			for (JsonElement s : arr(c.getAsJsonObject(), "subcategories")) {
				if (str(s.getAsJsonObject(), "id").equals(id)) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	JsonObject category(String parentId) {
		for (JsonElement c : categories) {
			if (str(c.getAsJsonObject(), "parent_category_id").equals(parentId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The category tree; with a subscriber, each subcategory also carries its "status_on_off". */
	JsonArray categoryTree(String subscriber) {
		JsonArray tree = new JsonArray();
		for (JsonElement e : categories) {
			JsonObject c = e.getAsJsonObject();
			Set<String> on = subscriptions.getOrDefault(subscriber + "|" + str(c, "parent_category_id"), Set.of());
			JsonArray subs = new JsonArray();
			for (JsonElement se : arr(c, "subcategories")) {
				JsonObject s = se.getAsJsonObject();
				JsonObject sub = obj("id", obj("$id", str(s, "id")), "name", str(s, "name"), "aliasname", str(s, "aliasname"));
				if (subscriber != null) {
					sub.addProperty("status_on_off", on.contains(str(s, "id")) ? "1" : "0");
				}
				subs.add(sub);
			}
			tree.add(obj("name", str(c, "name"), "aliasname", str(c, "aliasname"),
					"parent_category_id", str(c, "parent_category_id"), "subcategories", subs));
		}
		return tree;
	}

	/** Percentage of likes among all ratings of the business, one decimal; 0 without ratings. */
	double percentage(String businessId) {
		int likes = 0;
		int all = 0;
		for (Map.Entry<String, String> r : ratings.entrySet()) {
			if (r.getKey().endsWith("|" + businessId)) {
				all++;
				likes += r.getValue().equals("like") ? 1 : 0;
			}
		}
		return all == 0 ? 0 : Math.round(likes * 1000.0 / all) / 10.0;
	}

	/** The business's reviews in the detail-page shape. */
	JsonArray reviewsOf(String businessId, boolean newestFirst) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject r : reviews) {
			if (str(r, "business").equals(businessId)) {
				list.add(obj("review_cmt_id", str(r, "review_cmt_id"), "rev_userid", r.get("rev_userid").getAsLong(),
						"username", str(r, "username"), "description", str(r, "description"), "review_date", str(r, "review_date")));
			}
		}
		if (newestFirst) {
			java.util.Collections.reverse(list);
		}
		JsonArray array = new JsonArray();
		list.forEach(array::add);
		return array;
	}

	// ---- listing shapes

	JsonObject address(JsonObject l) {
		return obj("street", str(l, "street"), "city", str(l, "city"));
	}

	/** The row of business_listings.php, reviews_left.php and like_unlike_left.php. */
	JsonObject row(JsonObject l) {
		return obj("id", str(l, "id"), "name", str(l, "bus_name"), "phone_number", str(l, "phone_number"),
				"logo", image(str(l, "logo")), "ratings_percentage", percentage(str(l, "id")),
				"latitude", num(l, "latitude"), "longitude", num(l, "longitude"), "address", address(l));
	}

	JsonObject searchRow(JsonObject l) {
		return obj("bl_id", str(l, "id"), "bus_name", str(l, "bus_name"), "bus_alias", str(l, "bus_alias"),
				"website_url", str(l, "web_url"), "phone_number", str(l, "phone_number"), "bus_logo", image(str(l, "logo")),
				"ratings_percentage", percentage(str(l, "id")), "latitude", num(l, "latitude"),
				"longitude", num(l, "longitude"), "bus_address", address(l));
	}

	JsonObject favouriteRow(JsonObject l) {
		String percent = BigDecimal.valueOf(percentage(str(l, "id"))).stripTrailingZeros().toPlainString();
		return obj("item_id", str(l, "id"), "bus_name", str(l, "bus_name"), "phone_number", str(l, "phone_number"),
				"bus_logo", image(str(l, "logo")), "ratings_percentage", percent, "bus_address", address(l));
	}

	// ---- JSON helpers

	/** Absolute URL of a served image; names without an extension are PNG placeholders. */
	static String image(String name) {
		return name.isEmpty() ? "" : IMAGES + name + (name.contains(".") ? "" : ".png");
	}

	/** A JSON object from key, value pairs; values are strings, numbers, booleans, JSON or null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			JsonElement e = v == null ? JsonNull.INSTANCE
					: v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: new JsonPrimitive(v.toString());
			o.add((String) kv[i], e);
		}
		return o;
	}

	/** The string value of a key, "" when missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	/** The array under a key, or a new empty one. */
	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** A form value as a number: user ids; 0 for "" or anything that is not one. */
	static long number(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
