/*
 * Every request on both listeners goes through handle. It merges the query string and any non-JSON
 * body into one form map and refuses TLS_ONLY paths over plain http. It then dispatches by path to
 * a MOBILE endpoint, the JSON add-listing post, stored or drawn images, or the OAuth imitation.
 * Every read or change of the Store runs under this server's monitor, so reset swaps the whole
 * state only between requests. start keeps one instance per process until stop clears it.
 */
package directoryserver;

import static directoryserver.Store.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement directory server: a stand-in for the app's real directory service (and for
 * Twitter's OAuth sign-in), listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the key
 * pair the build makes in target/tls, named by -Ddirectoryserver.keystore). It answers the requests of
 * shared/server-contract.md from an in-memory state seeded from seed.json; the requests that carry
 * passwords or a new listing (TLS_ONLY) it answers only over https, plain http gets 403.
 */
public final class DirectoryServer {

	/** One endpoint of /mobile/: computes the answer from the form and the state. */
	private interface Api {
		JsonObject answer(Store store, Map<String, String> form);
	}

	private static final Map<String, Api> MOBILE = new HashMap<>();
	private static final Set<String> TLS_ONLY = Set.of("/mobile/user_login.php", "/mobile/user_signup.php",
			"/mobile/social_login.php", "/mobile/forgot_password.php", "/mobile/reset_password.php",
			"/mobile/change_password.php", "/publisherlisting/list/addappdata");
	private static final Map<String, byte[]> PLACEHOLDERS = new ConcurrentHashMap<>();
	private static DirectoryServer running;

	static {
		System.setProperty("java.awt.headless", "true");
		MOBILE.put("user_login.php", AccountApi::login);
		MOBILE.put("user_signup.php", AccountApi::signup);
		MOBILE.put("social_login.php", AccountApi::socialLogin);
		MOBILE.put("forgot_password.php", AccountApi::forgotPassword);
		MOBILE.put("reset_password.php", AccountApi::changePassword);
		MOBILE.put("change_password.php", AccountApi::changePassword);
		MOBILE.put("home_categories.php", AccountApi::homeCategories);
		MOBILE.put("register_devices_obtador.php", AccountApi::registerDevice);
		MOBILE.put("content.php", AccountApi::content);
		MOBILE.put("contact_us.php", AccountApi::contact);
		MOBILE.put("feedback.php", AccountApi::feedback);
		MOBILE.put("cache.php", ListingApi::cache);
		MOBILE.put("business_listings.php", ListingApi::listings);
		MOBILE.put("search.php", ListingApi::search);
		MOBILE.put("reviews_left.php", ListingApi::reviewsLeft);
		MOBILE.put("like_unlike_left.php", ListingApi::likesLeft);
		MOBILE.put("business_details_page.php", ListingApi::details);
		MOBILE.put("rate_business.php", ListingApi::rate);
		MOBILE.put("review_insert.php", ListingApi::addReview);
		MOBILE.put("edit_review_comment.php", ListingApi::editReview);
		MOBILE.put("delete_review_comment.php", ListingApi::deleteReview);
		MOBILE.put("blog_comment_insert.php", ListingApi::addBlogComment);
		MOBILE.put("favourite_insert.php", ListingApi::toggleFavourite);
		MOBILE.put("favourite_business.php", ListingApi::favourites);
		MOBILE.put("getmaincategories.php", ListingApi::mainCategories);
		MOBILE.put("getsubcategories.php", ListingApi::subCategories);
		MOBILE.put("get_states_list.php", ListingApi::statesList);
		MOBILE.put("business_cities.php", ListingApi::businessCities);
		MOBILE.put("Event_item.php", EventApi::categories);
		MOBILE.put("Event_item_list.php", EventApi::events);
		MOBILE.put("get_states.php", EventApi::states);
		MOBILE.put("get_cities.php", EventApi::cities);
	}

	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService executor;
	private Store store = Store.load();

	private DirectoryServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "directory-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.setExecutor(executor);
		https.createContext("/", this::handle);
		https.start();
	}

	/** The TLS context of the key pair in the PKCS12 keystore named by -Ddirectoryserver.keystore (password changeit). */
	public static SSLContext tls() throws IOException {
		try (FileInputStream in = new FileInputStream(System.getProperty("directoryserver.keystore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server on 127.0.0.1:80 and :443 once, and returns the running one. */
	public static synchronized DirectoryServer start() {
		if (running == null) {
			try {
				running = new DirectoryServer();
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0.1:80 and :443", e);
			}
		}
		return running;
	}

	/** Drops every change and reloads the seed state. */
	public synchronized void reset() {
		store = Store.load();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
		synchronized (DirectoryServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** Copies of the contact and feedback messages and password mails kept since the last reset, oldest first. */
	public synchronized List<JsonObject> outbox() {
		List<JsonObject> copy = new ArrayList<>();
		store.outbox.forEach(m -> copy.add(m.deepCopy()));
		return copy;
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			byte[] body = x.getRequestBody().readAllBytes();
			Map<String, String> form = form(x.getRequestURI().getRawQuery());
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (!type.contains("json")) {
				form.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			if (TLS_ONLY.contains(path) && !(x instanceof HttpsExchange)) {
				send(x, 403, "text/plain; charset=utf-8", "Use https".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Api api = path.startsWith("/mobile/") ? MOBILE.get(path.substring("/mobile/".length())) : null;
			if (api != null) {
				JsonObject answer;
				synchronized (this) {
					answer = api.answer(store, form);
				}
				sendJson(x, answer);
			} else if (path.equals("/publisherlisting/list/addappdata")) {
				JsonObject request;
				try {
					request = JsonParser.parseString(text(body)).getAsJsonObject();
				} catch (RuntimeException e) {
					request = null;
				}
				JsonObject answer;
				synchronized (this) {
					answer = ListingApi.addListing(store, request);
				}
				sendJson(x, answer);
			} else if (path.startsWith("/images/")) {
				String name = path.substring("/images/".length());
				byte[] upload;
				synchronized (this) {
					upload = store.uploads.get(name);
				}
				if (upload != null) {
					send(x, 200, "image/jpeg", upload);
				} else {
					send(x, 200, "image/png", PLACEHOLDERS.computeIfAbsent(name, DirectoryServer::placeholder));
				}
			} else if (path.startsWith("/oauth/")) {
				synchronized (this) {
					twitter(x, path, form);
				}
			} else {
				send(x, 404, "text/plain; charset=utf-8", ("No such resource: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- Twitter OAuth 1.0a stand-in (no signature checks)

	private void twitter(HttpExchange x, String path, Map<String, String> form) throws IOException {
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth ")) {
			for (String part : auth.substring(6).split(",")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], decode(kv[1].replaceAll("^\"|\"$", "")));
				}
			}
		}
		String token = form.getOrDefault("oauth_token", "");
		String callback = store.oauthTokens.get(token);
		// Twitter checks the consumer key and signature before issuing a request token; here any
		// request gets one. The oauth_callback it names, null when absent, is kept under the new
		// token for authorize and access_token.
		if (path.equals("/oauth/request_token")) {
			String newToken = "rt" + UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			store.oauthTokens.put(newToken, form.get("oauth_callback"));
			sendText(x, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callback != null) {
			StringBuilder page = new StringBuilder("<html><body><h1>Sign in with Twitter</h1>");
			for (int i = 0; i < store.twitter.size(); i++) {
				JsonObject account = store.twitter.get(i).getAsJsonObject();
				String verifier = "v" + i + "-" + token.substring(2, 10);
				String link = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)
						+ "&oauth_verifier=" + verifier;
				page.append("<p><a id=\"allow" + i + "\" href=\"" + link + "\">Sign in as @" + str(account, "screen_name") + "</a></p>");
			}
			send(x, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/oauth/access_token") && callback != null
				&& form.getOrDefault("oauth_verifier", "").matches("v\\d+-" + token.substring(2, 10))) {
			// Twitter's verifier is an opaque value it issued. This stub reads the account index
			// back out of it, so any verifier of the right shape picks an account, and an index
			// past the seeded list gets 401.
			int index = Integer.parseInt(form.get("oauth_verifier").replaceAll("^v(\\d+)-.*", "$1"));
			JsonObject account = index < store.twitter.size() ? store.twitter.get(index).getAsJsonObject() : null;
			if (account == null) {
				sendText(x, 401, "Unknown account");
				return;
			}
			store.oauthTokens.remove(token);
			String access = str(account, "user_id") + "-" + UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			sendText(x, 200, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + str(account, "user_id")
					+ "&screen_name=" + URLEncoder.encode(str(account, "screen_name"), StandardCharsets.UTF_8));
		} else {
			sendText(x, 401, "Invalid or expired token");
		}
	}

	// ---- HTTP helpers

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return form;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	/** The body as UTF-8, or as ISO-8859-1 (what Apache's StringEntity sends by default) when it is not UTF-8. */
	private static String text(byte[] body) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
		} catch (CharacterCodingException e) {
			return new String(body, StandardCharsets.ISO_8859_1);
		}
	}

	private static void sendJson(HttpExchange x, JsonObject answer) throws IOException {
		send(x, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange x, int status, String text) throws IOException {
		send(x, status, "application/x-www-form-urlencoded; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Cache-Control", "no-store");
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	/** A plain PNG: one disc of a colour taken from the name, on white. */
	private static byte[] placeholder(String name) {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
		g.fillOval(30, 10, 100, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
