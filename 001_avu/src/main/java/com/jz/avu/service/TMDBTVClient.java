/*
 * Looks up TV shows complete with each season's episode list. searchTVByName reads result ids from
 * the search JSON with Jackson and calls searchTVById for each result, or only the first. That
 * method fetches the show, parses it with TMDBTVParser and requests every season through
 * searchTVEpisodesById. One name search thus costs one request, plus one per result show, plus one
 * per season of each. A failed request gives null, which is stored in the list or the season as it
 * is.
 */
package com.jz.avu.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.model.TMDBTVEpisode;
import com.jz.avu.model.TMDBTVSeason;
import com.jz.avu.parser.TMDBTVEpisodeParser;
import com.jz.avu.parser.TMDBTVParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMDBTVClient extends TMDBClient {

	public TMDBTVClient(TMDBConfig config) {
		
		super(config);
		
	}
	
	public String getTVGenre() {
		
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getGenreTVPath(), params);
		
		json = callAPI(finalUrl);
		
		return json;
		
	}
	
	public List<TMDBTV> searchTVByName(String name, boolean returnFirst) {
		
		List<TMDBTV> tvList = null;
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		params.put(TMDBConfig.PARAM_QUERY, name);
		params.put(TMDBConfig.PARAM_PAGE, "1");
		
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getTvSearchPath(), params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			ObjectMapper om = new ObjectMapper();
			
			try {
				
				JsonNode root = om.readTree(json);
				
				if (root != null) {
					
					JsonNode resultsNode = root.get("results");
					
					// A body without 'results' leaves tvList null, the same as a failed request.
					if (resultsNode != null) {
						
						tvList = new ArrayList<TMDBTV>();
						
						TMDBTV tv;
						JsonNode n;
						
						// returnFirst uses only results[0]. An empty results array then leaves an
						// empty list rather than null, because get(0) returns null.
						if (returnFirst) {
							
							// id stays 0 when the result has no id field, and searchTVById is
							// still called with 0.
							int id = 0;
							n = resultsNode.get(0);
							
							if (n != null) {
								
								JsonNode idNode = n.get("id");
								
								if (idNode != null) {
									
									id = this.getAsInt(idNode);
									
								}
								
								tv = searchTVById(id);
								
								tvList.add(tv);
								
							}
							
						} else {
							
							for (JsonNode result : resultsNode) {
								
								int id = 0;
								n = result;
								
								if (n != null) {
									
									JsonNode idNode = n.get("id");
									
									if (idNode != null) {
										
										id = this.getAsInt(idNode);
										
									}
									
									tv = searchTVById(id);
									
									tvList.add(tv);
									
								}
								
							}
							
						}
						
					}
					
				} else {
					
					console("Root node is null while searching TV by name.");
					
				}
				
			} catch (JsonMappingException e) {
				
				console(e.toString());
				
			} catch (JsonProcessingException e) {
				
				console(e.toString());
				
			}
			
		}
		
		return tvList;
		
	}
	
	public TMDBTV searchTVById(int id) {
		
		TMDBTV tv = null;
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		// With tvPath '/3/tv' and id 42, the path becomes '/3/tv/42'.
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getTvPath() + "/" + id, params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {
			
			TMDBTVParser parser = new TMDBTVParser();
			
			tv = parser.readTV(json).getTV();
			
			// Seasons are filled here, so every show returned by id already carries its episode
			// lists, at one extra request per season.
			tv = populateSeasonEpisodes(tv);
			
		}
		
		return tv;
		
	}
	
	public List<TMDBTVEpisode> searchTVEpisodesById(int id, int season) {
		
		List<TMDBTVEpisode> episodes = null;
		String json = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(TMDBConfig.PARAM_API_KEY, config.getApiKey());
		params.put(TMDBConfig.PARAM_LANG, config.getLanguage());
		
		// For id 42 and season 2, the path ends in '/42/season/2'.
		String finalUrl = constructUrl(config.getApiBaseUrl(), config.getTvPath() + "/" + id + "/season/" + season, params);
		
		json = callAPI(finalUrl);
		
		if (json != null) {

			TMDBTVEpisodeParser parser = new TMDBTVEpisodeParser();
			
			episodes = parser.readEpisodes(json).getEpisodes();
			
		}
		
		return episodes;
		
	}
	
	/**
	 * Changes the parsed seasons in place, giving each one the episodes from its own request, and
	 * returns the same object. A null show, or one with a null season list, is returned unchanged.
	 */
	private TMDBTV populateSeasonEpisodes(TMDBTV tv) {
		
		if (tv != null) {
			
			if (tv.getSeasons() != null) {
				
				List<TMDBTVSeason> seasons = tv.getSeasons();
				List<TMDBTVEpisode> episodes = null;
				int seasonNumber;
				
				for (TMDBTVSeason ts : seasons) {
					
					seasonNumber = ts.getSeason();
					
					episodes = searchTVEpisodesById(tv.getId(), seasonNumber);
					ts.setEpisodes(episodes);
					
				}
				
			}
			
		}
		
		return tv;
		
	}

}
