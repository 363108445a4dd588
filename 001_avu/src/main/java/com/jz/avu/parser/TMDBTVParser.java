/*
 * Parses TMDB TV JSON in two shapes. From a "results" array, readTVId collects just the ids. From
 * a single show's details object, readTV builds one TMDBTV with genres, networks and seasons.
 * readTVFile parses a file, turns the tree back into text and passes it to readTV, after which
 * getTV returns the show. Each read method records the compact and pretty JSON in the inherited
 * fields, and parse errors are only written through console.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBNetwork;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.model.TMDBTVSeason;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TMDBTVParser extends TMDBParser {
	
	List<TMDBTV>tvResults;
	
	/**
	 * Holds the show built by the latest readTV that parsed; null before that.
	 */
	TMDBTV tv = null;
	
	 public TMDBTVParser() {
	      super();
	 }
	
	 /**
	  * Returns the list itself rather than the parser, and leaves tv unchanged. Null comes back
	  * when parsing fails or there is no "results" node.
	  */
	 public List<Integer> readTVId(String json) {
		   List<Integer>idList = null;
		   ObjectMapper om = new ObjectMapper();
		   try {
		      JsonNode root = om.readTree(json);
		      if(root != null) {
			     this.json = root.toString();
			     prettyJson = root.toPrettyString();
			     JsonNode resultsNode = root.get("results");
			     if(resultsNode != null) {
			        idList = new ArrayList<Integer>();
			        for(JsonNode n : resultsNode) {
			           if(n != null) {
			        	  JsonNode idNode = n.get("id");
			        	  // Results without an "id" are skipped, so the list can be shorter than
			        	  // the array.
			        	  if(idNode != null) {
			        	     int id = getAsInt(idNode);
			        	     idList.add(id);
			        	  }
			           }
			        }
			     }
		      }
		      
		   } catch(JsonMappingException e) {
		      console(e.toString());
		   } catch (JsonProcessingException e) {
		      console(e.toString());
		   }
		   return idList;
	   }
	 
	 public TMDBTVParser readTV(String json) {
		 ObjectMapper om = new ObjectMapper();
		 try {
		      JsonNode root = om.readTree(json);
		      if(root != null) {
			     this.json = root.toString();
			     prettyJson = root.toPrettyString();
			     // Any parsed root is mapped, even one that is not a details object; its missing
			     // keys then become null or -1.
			     tv = parseTVDetails(root);
		      }
		      
		   } catch(JsonMappingException e) {
		      console(e.toString());
		   } catch (JsonProcessingException e) {
		      console(e.toString());
		   }
		   return this;
	 }
	 
	 public TMDBTVParser readTVFile(String file) {
	      if(file != null) {
	    	 File f = new File(file);
	    	 ObjectMapper om = new ObjectMapper();
	    	 JsonNode root = null;
	    	 try {
	    	    root = om.readTree(f);
	    	    String rootString = null;
	    	    if(root != null) {
	    	       rootString = root.toString();
	    	       readTV(rootString);
	    	    }
	    	 }catch(IOException e) {
	    		console(e.toString());
	    	 }
	      }
	      return this;
	 }
	 
	 private TMDBTV parseTVDetails(JsonNode node) {
	      // Unlike the season and network readers, keys are read without presence checks, so
	      // absent strings become null and absent counts become -1.
	      TMDBTV tv = new TMDBTV();
	      JsonNode bdPathNode = node.get("backdrop_path");
	      tv.setBackdropPath(getAsString(bdPathNode));
	     
	      JsonNode genreNode = node.get("genres");
	      // Only genre names are kept; the genre ids are dropped.
	      List<String> genreList = getGenreList(genreNode);
	      tv.setGenres(genreList);
	     
	      JsonNode firstAirDate = node.get("first_air_date");
	      tv.setAirDate(getAsString(firstAirDate));
	     
	      JsonNode lastAirDate = node.get("last_air_date");
	      tv.setLastAirDate(getAsString(lastAirDate));
	     
	      JsonNode idNode = node.get("id");
	      tv.setId(getAsInt(idNode));
	     
	      JsonNode nameNode = node.get("name");
	      tv.setName(getAsString(nameNode));
	     
	      JsonNode numEpNode = node.get("number_of_episodes");
	      tv.setNumOfEpisodes(getAsInt(numEpNode));
	     
	      JsonNode numSeasonNode = node.get("number_of_seasons");
	      tv.setNumOfSeasons(getAsInt(numSeasonNode));
	     
	      JsonNode language = node.get("original_language");
	      tv.setLanguage(getAsString(language));
	     
	      JsonNode overviewNode = node.get("overview");
	      tv.setOverview(getAsString(overviewNode));
	     
	      JsonNode posterPathNode = node.get("poster_path");
	      tv.setPosterPath(getAsString(posterPathNode));
	     
	      JsonNode networksNode = node.get("networks");
	      List<TMDBNetwork> networks = getNetworks(networksNode);
	      tv.setNetworks(networks);
	     
	      JsonNode seasonsNode = node.get("seasons");
	      List<TMDBTVSeason> seasons = getSeasons(seasonsNode);
	      tv.setSeasons(seasons);
	     
	      JsonNode statusNode = node.get("status");
	      tv.setStatus(getAsString(statusNode));
	     
	      JsonNode voteNode = node.get("vote_average");
	      // The numeric vote_average is stored as text.
	      tv.setVote(getAsString(voteNode));
	 
	      return tv;
	 }
	 
	 /**
	  * Always returns a list, which is empty when the "genres" key is absent; an entry without
	  * "name" adds null.
	  */
	 private List<String> getGenreList(JsonNode genre) {
		 List<String> genreList = new ArrayList<String>();
		 if(genre != null) {
		    for(JsonNode n: genre) {
		       if(n != null) {
		    	  String name = getAsString(n.get("name"));
		    	  genreList.add(name);
		       }
		    }
		 }
		 return genreList;
	 }
	 
	 /**
	  * Returns null when "networks" is absent and an empty list for an empty array; each network
	  * sets only the keys present.
	  */
	 private List<TMDBNetwork> getNetworks(JsonNode node) {
		 List<TMDBNetwork> list = null;
		 if(node != null) {
		    list = new ArrayList<TMDBNetwork>();
		    for(JsonNode n: node) {
		    	TMDBNetwork tn = new TMDBNetwork();
		    	JsonNode idNode = n.get("id");
		    	JsonNode nameNode = n.get("name");
		    	JsonNode logoNode = n.get("logo_path");
		    	// origin_country is read as text through asText.
		    	JsonNode originNode = n.get("origin_country");
		    	if(idNode != null) {
		    	   tn.setId(getAsInt(idNode));
		    	}
		    	if(nameNode != null) {
		    	   tn.setName(getAsString(nameNode));
		    	}
		    	if(logoNode != null) {
		    	   tn.setLogoPath(getAsString(logoNode));
		    	}
		    	if(originNode != null) {
		    	   tn.setOriginCountry(getAsString(originNode));
		    	}
		    	list.add(tn);
		    }
		 }
		 return list;
	 }
	 
	 /**
	  * Same contract as getNetworks: null without a "seasons" key, and only present keys are set
	  * on each season.
	  */
	 private List<TMDBTVSeason> getSeasons(JsonNode node) {
		 List<TMDBTVSeason> list = null;
		 if(node != null) {
		    list = new ArrayList<TMDBTVSeason>();
		    for(JsonNode n: node) {
		       TMDBTVSeason ts = new TMDBTVSeason();
		       if(n.get("id") != null) {
		    	  ts.setId(getAsInt(n.get("id")));
		       }
		       if(n.get("name") != null) {
		    	  ts.setName(getAsString(n.get("name")));
		       }
		       if(n.get("overview") != null) {
		    	  ts.setOverview(getAsString(n.get("overview")));
		       }
		       if(n.get("air_date") != null) {
		    	  ts.setAirDate(getAsString(n.get("air_date")));
		       }
		       if(n.get("poster_path") != null) {
		    	  ts.setPosterPath(getAsString(n.get("poster_path")));
		       }
		       if(n.get("episode_count") != null) {
		    	  ts.setEpisodeCount(getAsInt(n.get("episode_count")));
		       }
		       if(n.get("season_number") != null) {
		    	  ts.setSeason(getAsInt(n.get("season_number")));
		       }
		       list.add(ts);
		    }
		 }
		 return list;
	 }
	 
	 public TMDBTV getTV() {
		 return this.tv;
	 }
}
