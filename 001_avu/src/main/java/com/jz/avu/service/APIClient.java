package com.jz.avu.service;

import com.jz.avu.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Base class of the web API clients: builds request URLs and posts JSON.
 */
public class APIClient extends Base {

	/**
	 * Returns the base URL and path with the parameters appended as an encoded query string.
	 * @param baseUrl Base URL of the API.
	 * @param path Path of the API call.
	 * @param params Query parameters, may be null.
	 * @return The complete URL.
	 */
	public String constructUrl(String baseUrl, String path, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(baseUrl).append(path);
		String separator = "?";
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(separator).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
						.append("=").append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
					separator = "&";
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Posts the JSON body to the URL.
	 * @param url URL to post to.
	 * @param json JSON request body.
	 * @param headers Extra request headers, may be null.
	 * @return The response body, or null if the call failed.
	 */
	public String post(String url, String json, Map<String, String> headers) {
		String response = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			if (headers != null) {
				headers.forEach(conn::setRequestProperty);
			}
			try (OutputStream os = conn.getOutputStream()) {
				os.write(json.getBytes(StandardCharsets.UTF_8));
			}
			int responseCode = conn.getResponseCode();
			InputStream is = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is != null) {
				response = new String(is.readAllBytes(), StandardCharsets.UTF_8);
				is.close();
			}
		} catch (IOException e) {
			console("Exception posting to " + url + " - " + e.toString());
		}
		return response;
	}
}
