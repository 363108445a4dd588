/*
 * Fetches credits for a movie or a TV show by id. Each method builds the credits path from
 * TMDBConfig constants, adds the key and language parameters, calls callAPI and parses the body
 * with TMDBCreditParser. Both methods return null when callAPI returns null.
 */
package com.jz.avu.service;

import com.jz.avu.model.TMDBCredit;
import com.jz.avu.parser.TMDBCreditParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMDBCreditClient extends TMDBClient {

	public TMDBCreditClient(TMDBConfig config) {
		
		super(config);
		
	}
	
	public List<TMDBCredit> getMovieCredits(int movieId) {

		List<TMDBCredit> movieCredits = null;
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		// For movieId 550 the path is '/3/movie/550/credits'. The id is not checked, so zero or
		// negative ids are sent as they are.
		String finalUrl = constructUrl(config.getApiBaseUrl(), TMDBConfig.MOVIE_CREDIT_PATH_START + movieId + TMDBConfig.CREDIT_PATH_END, params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			TMDBCreditParser parser = new TMDBCreditParser();
			
			movieCredits = parser.readCredit(json).getCredits();
			
		}
		
		return movieCredits;
		
	}
	
	public List<TMDBCredit> getTVCredits(int tvId) {
		
		List<TMDBCredit> tvCredits = null;
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), TMDBConfig.TV_CREDIT_PATH_START + tvId + TMDBConfig.CREDIT_PATH_END, params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			TMDBCreditParser parser = new TMDBCreditParser();
			
			// Uses the same parser as the movie method, so both endpoints are read into the same
			// credit objects.
			tvCredits = parser.readCredit(json).getCredits();
			
		}
		
		return tvCredits;
		
	}

}
