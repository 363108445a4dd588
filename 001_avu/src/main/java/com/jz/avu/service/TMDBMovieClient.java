/*
 * Searches movies by title, with or without a year, and fetches the movie genre list. Each method
 * puts the key and language, plus query, page and year where used, into a map, builds the URL with
 * constructUrl and calls callAPI. Search bodies are parsed by TMDBMovieParser into a list, while
 * the genre call returns the raw JSON.
 */
package com.jz.avu.service;

import com.jz.avu.model.TMDBMovie;
import com.jz.avu.parser.TMDBMovieParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMDBMovieClient extends TMDBClient {

	public TMDBMovieClient(TMDBConfig config) {
		
		super(config);
		
	}
	
	public String getMovieGenre() {
		
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getGenreMoviePath(), params);
		
		json = callAPI(finalUrl);
		
		// Raw body, or null on failure; parsing it is left to the caller.
		return json;
		
	}
	
	public List<TMDBMovie> searchMovieByName(String name) {
		
		String json = null;
		List<TMDBMovie> results = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		params.put(TMDBConfig.PARAM_QUERY, name);
		// Only the first page is requested, so results are limited to what that page holds.
		params.put(TMDBConfig.PARAM_PAGE, "1");
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getMovieSearchPath(), params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			TMDBMovieParser parser = new TMDBMovieParser();
			
			results = parser.readMovie(json).getMovieResults();
			
		}
		
		return results;
		
	}
	
	public List<TMDBMovie> searchMovieByNameAndYear(String name, String year) {
		
		String json = null;
		List<TMDBMovie> results = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		params.put(TMDBConfig.PARAM_QUERY, name);
		params.put(TMDBConfig.PARAM_PAGE, "1");
		// Identical to the plain search apart from this extra year parameter, which is passed as
		// the given string.
		params.put(TMDBConfig.PARAM_YEAR, year);
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getMovieSearchPath(), params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			TMDBMovieParser parser = new TMDBMovieParser();
			
			results = parser.readMovie(json).getMovieResults();
			
		}
		
		return results;
		
	}

}
