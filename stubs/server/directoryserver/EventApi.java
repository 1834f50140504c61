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

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement directory server (a stand-in for the app's real directory service):
 * city events by category, state, city and dates, and the states and cities to filter by.
 */
final class EventApi {

	private EventApi() {
	}

	/** A form date, "yyyy/MM/dd" as the app sends it (or "yyyy-MM-dd"); null when empty or unreadable. */
	private static LocalDate date(String value) {
		try {
			return value.trim().isEmpty() ? null : LocalDate.parse(value.trim().replace('/', '-'));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * The events of a category in a state and city (either may be "") whose days overlap the date
	 * range; without dates, the events that have not ended yet. Sorted by start.
	 */
	private static List<JsonObject> find(Store s, String eventId, String state, String city, String from, String to) {
		LocalDate start = date(from);
		LocalDate end = date(to);
		if (start == null && end == null) {
			start = s.today;
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject e : s.events) {
			if (str(e, "eventid").equals(eventId)
					&& (state.isEmpty() || str(e, "state").equalsIgnoreCase(state.trim()))
					&& (city.isEmpty() || str(e, "city").equalsIgnoreCase(city.trim()))
					&& (start == null || !LocalDate.parse(str(e, "end_date")).isBefore(start))
					&& (end == null || !LocalDate.parse(str(e, "start_date")).isAfter(end))) {
				found.add(e);
			}
		}
		found.sort(Comparator.comparing(e -> str(e, "start_date")));
		return found;
	}

	/** Event_item.php: every category with the number (a string) of events matching the filters. */
	static JsonObject categories(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		for (JsonElement e : s.eventCategories) {
			String id = str(e.getAsJsonObject(), "eventid");
			int count = find(s, id, p(f, "state"), p(f, "city"), p(f, "date_from"), p(f, "date_to")).size();
			data.add(obj("eventid", id, "name", str(e.getAsJsonObject(), "name"), "count", String.valueOf(count)));
		}
		return obj("msg", "success", "data", data);
	}

	/** Event_item_list.php: the matching events of one category. */
	static JsonObject events(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		for (JsonObject e : find(s, p(f, "eventid"), p(f, "state_id"), p(f, "city_id"), p(f, "date_from"), p(f, "date_to"))) {
			data.add(obj("eventid", str(e, "eventid"), "title", str(e, "title"), "description", str(e, "description"),
					"latitude", num(e, "latitude"), "longitude", num(e, "longitude"),
					"start_time", str(e, "start_date") + " " + str(e, "start"), "stop_time", str(e, "end_date") + " " + str(e, "stop"),
					"venue_address", str(e, "venue_address"), "image_large", image(str(e, "image")), "venue_url", str(e, "venue_url"),
					"city_name", str(e, "city"), "venue_name", str(e, "venue_name")));
		}
		return obj("msg", data.size() == 0 ? "No events found" : "success", "data", data);
	}

	/** get_states.php: {"data":[{"state_code","state_name"}]}. */
	static JsonObject states(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		s.states.forEach(st -> data.add(obj("state_code", str(st.getAsJsonObject(), "state_code"), "state_name", str(st.getAsJsonObject(), "state_name"))));
		return obj("msg", "success", "data", data);
	}

	/** get_cities.php: the cities of the state whose code is "state_id". */
	static JsonObject cities(Store s, Map<String, String> f) {
		JsonArray data = new JsonArray();
		for (JsonElement st : s.states) {
			String code = str(st.getAsJsonObject(), "state_code");
			if (code.equalsIgnoreCase(p(f, "state_id").trim())) {
				arr(st.getAsJsonObject(), "cities").forEach(c -> data.add(obj("city_state", code, "city_name", str(c.getAsJsonObject(), "name"))));
			}
		}
		return obj("msg", "success", "data", data);
	}
}
