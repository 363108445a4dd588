/*
 * Turns a JSON document with an "episodes" array into TMDBTVEpisode objects, keeping the compact
 * and pretty text in the inherited fields. readEpisodesFile parses a file, turns the tree back
 * into text and hands it to readEpisodes. readEpisodes builds one episode per array element
 * through parseEpisode. Both methods return the parser for chaining with getEpisodes, and errors
 * are only written through console.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBTVEpisode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TMDBTVEpisodeParser extends TMDBParser {
   
   /**
    * Null until a parsed document has an "episodes" node; each such read replaces it with a new
    * list.
    */
   private List<TMDBTVEpisode>episodes;
   
   public TMDBTVEpisodeParser() {
      super();
   }
   
   public TMDBTVEpisodeParser readEpisodes(String json) {
	   ObjectMapper om = new ObjectMapper();
	   try {
	      JsonNode root = om.readTree(json);
	      if(root != null) {
		     this.json = root.toString();
		     this.prettyJson = root.toPrettyString();
		     // A document without "episodes" leaves the list from any earlier call untouched.
		     JsonNode episodeNode = root.get("episodes");
		     if(episodeNode != null) {
		    	episodes = new ArrayList<TMDBTVEpisode>();
		        for(JsonNode e : episodeNode) {
		           TMDBTVEpisode te = parseEpisode(e);
		           episodes.add(te);
		        }
		     }
	      }
	   }catch(JsonMappingException e) {
	      console(e.toString());
	   } catch (JsonProcessingException e) {
	      console(e.toString());
	   }
	   return this;
   }
   
   public TMDBTVEpisodeParser readEpisodesFile(String file) {
      if(file != null) {
    	 File f = new File(file);
    	 ObjectMapper om = new ObjectMapper();
    	 JsonNode root = null;
    	 try {
    	    root = om.readTree(f);
    	    String rootString = null;
    	    if(root != null) {
    	       rootString = root.toString();
    	       readEpisodes(rootString);
    	    }
    	 } catch(IOException e) {
    		console(e.toString());
    	 }
      }
      return this;
   }
   
   /**
    * parseEpisode() API gets the TV episode details such as episode_number, episode name, overview, still_path etc
    */
   private TMDBTVEpisode parseEpisode(JsonNode node) {
      TMDBTVEpisode te = null;
      if(node != null) {
    	 te = new TMDBTVEpisode();
    	 // Each setter runs only when its key is present, so absent fields keep TMDBTVEpisode's
    	 // own defaults rather than getAsInt's -1 or getAsString's null.
    	 if(node.get("id") != null) {
    	    te.setId(getAsInt(node.get("id")));
    	 }
    	 if(node.get("name") != null) {
    	    te.setName(getAsString(node.get("name")));
    	 }
    	 if(node.get("overview") != null) {
    	    te.setOverview(getAsString(node.get("overview")));
    	 }
    	 if(node.get("episode_number") != null) {
    	    te.setNumber(getAsInt(node.get("episode_number")));
    	 }
    	 if(node.get("air_date") != null) {
    	    te.setAirDate(getAsString(node.get("air_date")));
    	 }
    	 if(node.get("season_number") != null) {
    		te.setSeason(getAsInt(node.get("season_number")));
    	 }
    	 if(node.get("still_path") != null) {
    	    te.setStillPath(getAsString(node.get("still_path")));
    	 }
    	 if(node.get("vote_average") != null) {
    	    // The numeric average is stored as text, e.g. 8.1 becomes "8.1".
    	    te.setVote(getAsString(node.get("vote_average")));
    	 }
      }
      return te;
   }
   
   public List<TMDBTVEpisode> getEpisodes() {
      return this.episodes;
   }

}
