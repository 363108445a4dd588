/*
 * Serves HTTP on localhost through one handler that routes by path: POST /activate, then /t/p/
 * image files, then catalogue JSON for requests that carry an api_key.
 */
package com.jz.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, not the real services. Plays two servers that Play5 calls and that can't be had here:
 * <ul>
 * <li>the TMDB web API (search movie and TV, TV details, seasons, credits, genre lists) and its image host,
 * answering from a catalogue file given at start, in the JSON shape the avu parsers read;</li>
 * <li>the licence (activation) server, which always refuses.</li>
 * </ul>
 * Start: {@code java -jar p5-stubs-exec.jar PORT CATALOGUE.json}; images are read from the folder
 * {@code images} beside the catalogue and served under {@code /t/p/{size}/{file}}.
 */
public class StubServer {

	private static final Pattern TV_PATH = Pattern.compile("/3/tv/(\\d+)(/season/(\\d+)|/credits)?");
	private static final Pattern MOVIE_CREDITS_PATH = Pattern.compile("/3/movie/(\\d+)/credits");

	private final ObjectMapper om = new ObjectMapper();
	private final JsonNode catalogue;
	private final Path images;
	private final HttpServer server;

	private StubServer(int port, Path catalogueFile) throws IOException {
		catalogue = om.readTree(catalogueFile.toFile());
		images = catalogueFile.toAbsolutePath().getParent().resolve("images");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the stand-in on the port (0 for any free port) with the catalogue file.
	 */
	public static StubServer start(int port, String catalogueFile) throws IOException {
		return new StubServer(port, Path.of(catalogueFile));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("TMDB and licence stand-in listening on http://localhost:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if ("POST".equals(ex.getRequestMethod()) && "/activate".equals(path)) {
				JsonNode req = om.readTree(ex.getRequestBody());
				send(ex, 403, om.createObjectNode().put("status", "refused")
						.put("message", "Licence key " + req.path("key").asText() + " is not valid for " + req.path("product").asText() + "."));
			} else if (path.startsWith("/t/p/")) {
				// The size segment is ignored, so every size returns the same stored file; TMDB's
				// image host scales the image to the size asked for.
				Path img = images.resolve(path.substring(path.lastIndexOf('/') + 1));
				if (Files.isRegularFile(img)) {
					send(ex, 200, Files.readAllBytes(img), path.endsWith(".png") ? "image/png" : "image/jpeg");
				} else {
					send(ex, 404, error("Image not found"));
				}
			} else if (!q.containsKey("api_key")) {
				send(ex, 401, error("Invalid API key: You must be granted a valid key."));
			} else {
				JsonNode body = api(path, q);
				send(ex, body != null ? 200 : 404, body != null ? body : error("The resource you requested could not be found."));
			}
		} catch (RuntimeException e) {
			send(ex, 500, error(e.toString()));
		}
	}

	/** The TMDB API answers, or null for an unknown path or id. */
	private JsonNode api(String path, Map<String, String> q) {
		Matcher tv = TV_PATH.matcher(path);
		Matcher credits = MOVIE_CREDITS_PATH.matcher(path);
		if ("/3/search/movie".equals(path)) {
			return search(catalogue.path("movies"), "title", "release_date", q);
		} else if ("/3/search/tv".equals(path)) {
			return search(catalogue.path("tv"), "name", "first_air_date", q);
		} else if ("/3/genre/movie/list".equals(path)) {
			return om.createObjectNode().set("genres", catalogue.path("genres").path("movie"));
		} else if ("/3/genre/tv/list".equals(path)) {
			return om.createObjectNode().set("genres", catalogue.path("genres").path("tv"));
		} else if (credits.matches()) {
			return credits(find(catalogue.path("movies"), Integer.parseInt(credits.group(1))));
		} else if (tv.matches()) {
			JsonNode show = find(catalogue.path("tv"), Integer.parseInt(tv.group(1)));
			if (show == null || tv.group(2) == null) {
				return tvDetails(show);
			} else if (tv.group(3) == null) {
				return credits(show);
			}
			JsonNode season = season(show, Integer.parseInt(tv.group(3)));
			if (season == null) {
				return null;
			}
			ObjectNode s = season.deepCopy();
			s.path("episodes").forEach(e -> ((ObjectNode) e).put("season_number", s.path("season_number").asInt()));
			return s;
		}
		return null;
	}

	/** Entries whose title holds the query words (and of the year, if given), as a page of results. */
	private JsonNode search(JsonNode entries, String titleField, String dateField, Map<String, String> q) {
		String words = normalize(q.getOrDefault("query", ""));
		String year = q.get("year");
		ArrayNode results = om.createArrayNode();
		for (JsonNode e : entries) {
			if (normalize(e.path(titleField).asText()).contains(words)
					&& (year == null || e.path(dateField).asText().startsWith(year))) {
				ObjectNode r = e.deepCopy();
				r.remove("credits");
				r.remove("seasons");
				results.add(r);
			}
		}
		// Every match comes back on page 1 with total_pages fixed at 1; TMDB splits results into
		// pages of 20 and reads a page parameter.
		ObjectNode page = om.createObjectNode().put("page", 1);
		page.set("results", results);
		return page.put("total_results", results.size()).put("total_pages", 1);
	}

	/** A TV show's details: genres by name, seasons summarised with their episode counts. */
	private JsonNode tvDetails(JsonNode show) {
		if (show == null) {
			return null;
		}
		ObjectNode d = show.deepCopy();
		d.remove("credits");
		ArrayNode genres = d.putArray("genres");
		for (JsonNode id : show.path("genre_ids")) {
			for (JsonNode g : catalogue.path("genres").path("tv")) {
				if (g.path("id").asInt() == id.asInt()) {
					genres.add(g);
				}
			}
		}
		ArrayNode seasons = d.putArray("seasons");
		int episodes = 0;
		for (JsonNode s : show.path("seasons")) {
			ObjectNode summary = s.deepCopy();
			summary.remove("episodes");
			summary.put("episode_count", s.path("episodes").size());
			seasons.add(summary);
			episodes += s.path("episodes").size();
		}
		return d.put("number_of_seasons", seasons.size()).put("number_of_episodes", episodes);
	}

	private JsonNode credits(JsonNode entry) {
		// Only a cast array is returned; TMDB's credits also include crew.
		return entry == null ? null : om.createObjectNode().put("id", entry.path("id").asInt()).set("cast", entry.path("credits"));
	}

	private JsonNode season(JsonNode show, int number) {
		for (JsonNode s : show.path("seasons")) {
			if (s.path("season_number").asInt() == number) {
				return s;
			}
		}
		return null;
	}

	private JsonNode find(JsonNode entries, int id) {
		for (JsonNode e : entries) {
			if (e.path("id").asInt() == id) {
				return e;
			}
		}
		return null;
	}

	private static String normalize(String text) {
		return text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private JsonNode error(String message) {
		// TMDB error bodies also carry a numeric status_code, which is left out here.
		return om.createObjectNode().put("success", false).put("status_message", message);
	}

	private void send(HttpExchange ex, int code, JsonNode body) throws IOException {
		send(ex, code, om.writeValueAsBytes(body), "application/json;charset=utf-8");
	}

	private void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
