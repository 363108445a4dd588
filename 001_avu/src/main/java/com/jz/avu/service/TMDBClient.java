/*
 * Base class for the API clients. callAPI performs a GET on a full URL and returns the body as one
 * string, or logs through console and returns null on a non-200 status or an I/O error. Static
 * helpers pull a trailing four-digit year, season and episode numbers and a search-friendly title
 * out of a file-style name. Protected getAs helpers convert possibly-null JSON nodes, with fixed
 * fallback values when a node is missing.
 */
package com.jz.avu.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.jz.avu.DateCalc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TMDBClient extends APIClient {
	
	/**
	 * Shared with subclasses, which read the key, language, base URL and paths from it each time
	 * they build a request.
	 */
	protected TMDBConfig config;
	
	public TMDBClient(TMDBConfig config) {
		
		this.config = config;
		
	}
	
	public String callAPI(String urlString) {
		
		String response = null;
		URL url = null;
		HttpURLConnection conn = null;
		
		try {
			
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Ten-second limits on connecting and reading. A stalled server raises an IOException,
			// which the catch below turns into a null result.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.connect();
			
			int responseCode = conn.getResponseCode();
			
			// Check for 200 OK response code
			if (responseCode == HttpURLConnection.HTTP_OK) {
				
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
				String line = null;
				StringBuffer sb = new StringBuffer();
				
				// Lines are joined without separators, so the JSON stays parseable but any line
				// breaks in the body are dropped.
				while ((line = br.readLine()) != null) {
					
					sb.append(line);
					
				}
				
				response = sb.toString();
				br.close();
			
			} else {
				
				// Non-200 responses are only logged; response stays null, which callers treat as
				// no result.
				console("Error Response Code: " + responseCode);
				console("API URL Called: " + urlString);
				
			}
			
		} catch (MalformedURLException e) {
			
			console("Malformed URL Exception: " + e.toString());
			console("API URL Called: " + urlString);
			
		} catch (IOException e) {
			
			console("Exception processing response: " + e.toString());
			console("API URL Called: " + urlString);
			
		}
		
		return response;
		
	}
	
	public static String getYearFromName(String name) {
		
		// Keeps the last run of four digits and accepts it only if it ends the name or is followed
		// by exactly one character. 'Movie.Name.2019' and 'Movie (2019)' both give '2019', while
		// 'Name 2019 720p' gives null.
		Pattern p = Pattern.compile("[0-9]{4}");
		Matcher m = p.matcher(name);
		String year = null;
		
		int startLoc = -1;
		int endLoc = -1;
		
		while (m.find()) {
			
			startLoc = m.start();
			endLoc = m.end();
			
		}
		
		if (startLoc >= 0) {
			
			if (endLoc == name.length() || endLoc == name.length() - 1) {
			
				year = name.substring(startLoc, startLoc + 4);
			
			}
			
		}
		
		return year;
		
	}

	public static String getNameWithoutYear(String name) {
		
		// A name of exactly four characters is returned unchanged, so an all-digit title such as
		// '1917' is not stripped to nothing.
		if (name != null && name.length() == 4) {
			
			return name;
			
		}
		
		Pattern p = Pattern.compile("[0-9]{4}");
		Matcher m = p.matcher(name);
		String allButYear = null;
		
		int startLoc = -1;
		int endLoc = -1;
		
		while (m.find()) {
			
			startLoc = m.start();
			endLoc = m.end();
			
		}
		
		if (startLoc >= 0 && (endLoc == name.length() || endLoc == name.length() - 1)) {
			
			// Cuts off the year and the one separator character before it. For 'Show - 2020' this
			// gives 'Show -', the dash is then removed and trim leaves 'Show'. Math.max keeps a
			// year at index 0 from producing a negative end index.
			allButYear = name.substring(0, Math.max(startLoc - 1, 0));
			
			if (allButYear.endsWith("-")) {
				
				allButYear = allButYear.substring(0, allButYear.lastIndexOf("-"));
				
			}
			
			allButYear = allButYear.trim();
			
		} else {
			
			allButYear = name;
			
		}
		
		return allButYear;
		
	}

	public static int getYearFromDate(String date) {
		
		int year = -1;
		
		if (date != null) {
			
			try {
				
				// Any exception from the date parse is swallowed, leaving -1.
				year = DateCalc.getDateYear(date);
				
			} catch (Exception e) {
				
			}
			
		}
		
		return year;
		
	}
	
	/**
	 * True when year lies within one of year2, so year2 2019 accepts 2018 through 2020. Zero or
	 * negative values never match, which makes the -1 from getYearFromDate count as no match.
	 */
	public static boolean isYearInRange(int year, int year2) {
		
		if (year > 0 && year2 > 0) {
			
			int startRange = year2 - 1;
			int endRange = year2 + 1;
			
			if (year >= startRange && year <= endRange) {
				
				return true;
				
			}
			
		}
		
		return false;
		
	}

	public static String getNameWithoutPeriods(String name) {
		
		String noPeriods = null;
		
		if (name != null) {
			
			// replaceAll takes a regex, so the dot must be escaped.
			noPeriods = name.replaceAll("\\.", " ");
			
		}
		
		return noPeriods;
		
	}
	
	public static String getSeasonFromName(String name) {
		
		String season = null;
		
		// The last 'sNN' match wins and only its two digits are kept: 'Show.S01E02' gives '01',
		// and 's100' gives '10'.
		Pattern p = Pattern.compile("[sS][0-9]{2}");
		Matcher m = p.matcher(name);
		int loc = -1;
		
		while (m.find()) {
			
			loc = m.start();
			
		}
		
		if (loc >= 0) {
			
			season = name.substring(loc + 1, loc + 3);
			
		}
		
		return season;
		
	}

	public static String getEpisodeFromName(String name) {
		
		String episode  = null;
		
		// Same approach as the season helper: 'Show.S01E02' gives '02'.
		Pattern p = Pattern.compile("[eE][0-9]{2}");
		Matcher m = p.matcher(name);
		int loc = -1;
		
		while (m.find()) {
			
			loc = m.start();
			
		}
		
		if (loc >= 0) {
			
			episode = name.substring(loc + 1, loc + 3);
			
		}
		
		return episode;
		
	}

	public static String getSearchableName(String name) {
		
		String search = null;
		
		if (name != null && name.length() > 0) {
			
			// Drops a trailing year first, then replaces dots with spaces: 'Movie.Name.2019'
			// becomes 'Movie Name'.
			search = getNameWithoutYear(name);
			
			search = search.replace(".", " ");
			
		}
		
		return search;
		
	}
	
	/**
	 * Null-safe node readers: a missing node gives null, -1, -1, 0.0 or false. A present node goes
	 * through Jackson's lenient as* conversion, where for example non-numeric text read by asInt
	 * gives 0.
	 */
	protected String getAsString(JsonNode node) {
		
		if (node != null) {
			
			return node.asText();
			
		}
		
		return null;
		
	}
	
	protected int getAsInt(JsonNode node) {
		
		if (node != null) {
			
			return node.asInt();
			
		}
		
		return -1;
		
	}
	
	protected long getAsLong(JsonNode node) {
		
		if (node != null) {
			
			return node.asLong();
			
		}
		
		return -1;
		
	}
	
	protected double getAsDouble(JsonNode node) {
		
		if (node != null) {
			
			return node.asDouble();
			
		}
		
		return 0.0;
		
	}
	
	protected boolean getAsBoolean(JsonNode node) {
		
		if (node != null) {
			
			return node.asBoolean();
			
		}
		
		return false;
		
	}

}
