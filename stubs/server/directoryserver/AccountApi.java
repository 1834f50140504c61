package directoryserver;

import static directoryserver.Store.obj;
import static directoryserver.Store.str;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement directory server (a stand-in for the app's real directory service):
 * accounts, notification subscriptions, content pages, contact and feedback.
 */
final class AccountApi {

	private AccountApi() {
	}

	static String p(Map<String, String> form, String key) {
		return form.getOrDefault(key, "");
	}

	private static JsonObject userData(JsonObject u) {
		return obj("user_id", u.get("user_id").getAsLong(), "user_name", str(u, "user_name"), "email", str(u, "email"),
				"user_type", str(u, "user_type"), "password_reset", str(u, "password_reset"));
	}

	/** user_login.php: the name (or e-mail) and password must match a user with a password. */
	static JsonObject login(Store s, Map<String, String> f) {
		JsonObject u = s.findUser(p(f, "user_name").trim());
		if (u == null || !u.has("password") || !str(u, "password").equals(p(f, "password"))) {
			return obj("msg", "Invalid user name or password.", "data", null);
		}
		return obj("msg", "Login successful", "data", userData(u));
	}

	/** user_signup.php: creates a user with a unique name and e-mail; the name defaults to the e-mail's local part. */
	static JsonObject signup(Store s, Map<String, String> f) {
		String email = p(f, "email").trim();
		String name = p(f, "user_name").trim();
		String password = p(f, "password");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return obj("msg", "Please enter a valid e-mail address.", "data", null);
		}
		if (password.length() < 6) {
			return obj("msg", "The password must be at least 6 characters long.", "data", null);
		}
		if (s.findUser(email) != null) {
			return obj("msg", "This e-mail address is already registered.", "data", null);
		}
		if (name.isEmpty()) {
			name = email.substring(0, email.indexOf('@'));
		}
		if (s.findUser(name) != null) {
			return obj("msg", "This user name is already taken.", "data", null);
		}
		JsonObject u = newUser(s, name);
		u.addProperty("email", email);
		u.addProperty("password", password);
		return obj("msg", "Registration successful", "data", userData(u));
	}

	private static JsonObject newUser(Store s, String name) {
		long id = s.users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
		JsonObject u = obj("user_id", id, "user_name", name, "email", "", "user_type", "", "password_reset", "0");
		s.users.put(id, u);
		return u;
	}

	/** social_login.php: finds or creates the user of (service, social id); "data" is the user id. */
	static JsonObject socialLogin(Store s, Map<String, String> f) {
		String socialId = p(f, "username").trim();
		String service = p(f, "service").trim().toLowerCase();
		if (socialId.isEmpty() || service.isEmpty()) {
			return obj("msg", "Social sign-in failed.", "data", null);
		}
		Long id = s.socialUsers.get(service + ":" + socialId);
		if (id == null) {
			String name = p(f, "name").trim().isEmpty() ? service + socialId : p(f, "name").trim();
			if (s.findUser(name) != null) {
				name = name + " (" + service + ")";
			}
			id = newUser(s, name).get("user_id").getAsLong();
			s.socialUsers.put(service + ":" + socialId, id);
		}
		return obj("msg", "Login successful", "data", id);
	}

	/** forgot_password.php: mails a temporary password (kept in the outbox) and asks for a change at the next login. */
	static JsonObject forgotPassword(Store s, Map<String, String> f) {
		String email = p(f, "email").trim();
		JsonObject u = email.contains("@") ? s.findUser(email) : null;
		if (u == null) {
			return obj("msg", "Failure");
		}
		String temporary = "Temp" + (++s.passwordSeq);
		u.addProperty("password", temporary);
		u.addProperty("password_reset", "1");
		s.outbox.add(obj("type", "password", "email", email, "text", "Your temporary password is " + temporary));
		return obj("msg", "success");
	}

	/** reset_password.php and change_password.php: the old password must match; clears the change request. */
	static JsonObject changePassword(Store s, Map<String, String> f) {
		JsonObject u = s.user(p(f, "user_id"));
		String password = p(f, "new_password");
		if (u == null || !u.has("password") || !str(u, "password").equals(p(f, "old_password")) || password.length() < 6) {
			return obj("msg", "Error");
		}
		u.addProperty("password", password);
		u.addProperty("password_reset", "0");
		return obj("msg", "success");
	}

	/** The key subscriptions are kept under: the user when signed in, else the device; null for neither. */
	private static String subscriber(Map<String, String> f) {
		long user = Store.number(p(f, "user_id"));
		return user > 0 ? "u" + user : p(f, "device_id").isEmpty() ? null : "d" + p(f, "device_id");
	}

	/** home_categories.php: the category tree with this subscriber's "status_on_off" flags. */
	static JsonObject homeCategories(Store s, Map<String, String> f) {
		String who = subscriber(f);
		return obj("msg", "success", "data", s.categoryTree(who == null ? "" : who));
	}

	/** register_devices_obtador.php: replaces the subscriber's set of subcategories of one category. */
	static JsonObject registerDevice(Store s, Map<String, String> f) {
		String who = subscriber(f);
		JsonObject category = s.category(p(f, "parent_category_id"));
		if (who == null || category == null) {
			return obj("msg", "Failure");
		}
		Set<String> on = new LinkedHashSet<>();
		for (String id : p(f, "category_id").split(",")) {
			JsonObject sub = s.subcategory(id.trim());
			if (sub != null && Store.arr(category, "subcategories").contains(sub)) {
				on.add(id.trim());
			}
		}
		s.subscriptions.put(who + "|" + str(category, "parent_category_id"), on);
		return obj("msg", "success");
	}

	/** content.php: {"msg":"success","content":"<html>"} for a known page name. */
	static JsonObject content(Store s, Map<String, String> f) {
		String html = str(s.content, p(f, "name"));
		return obj("msg", html.isEmpty() ? "Failure" : "success", "content", html);
	}

	/** contact_us.php: keeps the message when name, e-mail and text are given. */
	static JsonObject contact(Store s, Map<String, String> f) {
		if (p(f, "contact_name").trim().isEmpty() || !p(f, "email").contains("@") || p(f, "description").trim().isEmpty()) {
			return obj("msg", "Failure");
		}
		s.outbox.add(obj("type", "contact", "contact_name", p(f, "contact_name"), "email", p(f, "email"),
				"description", p(f, "description"), "app_name", p(f, "app_name")));
		return obj("msg", "success");
	}

	/** feedback.php: keeps the feedback; "msg" is shown to the user as it is. */
	static JsonObject feedback(Store s, Map<String, String> f) {
		if (p(f, "like").trim().isEmpty() && p(f, "improve").trim().isEmpty()) {
			return obj("msg", "Please tell us what you like or what we could improve.");
		}
		s.outbox.add(obj("type", "feedback", "name", p(f, "name"), "from_email", p(f, "from_email"), "rating", p(f, "rating"),
				"like", p(f, "like"), "improve", p(f, "improve"), "app_name", p(f, "app_name")));
		return obj("msg", "Thank you for your feedback!");
	}
}
