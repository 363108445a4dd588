/*
 * Turns JSON text or a JSON file holding a "results" array into a list of TMDBMovie objects,
 * storing the compact and pretty-printed text in the fields inherited from TMDBParser.
 * readMovieFile parses the file, turns the tree back into text and passes it to readMovie, which
 * builds one movie per array element through parseMovieResult. Both read methods return the parser
 * itself, so a call can be chained to getMovieResults. Parse errors are only written through
 * console, and any list from an earlier call is kept.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBGenre;
import com.jz.avu.model.TMDBMovie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TMDBMovieParser extends TMDBParser {
   
   /**
    * Stays null until a parsed document has a "results" node, and each such read replaces it with
    * a fresh list.
    */
   List<TMDBMovie>movieResults;
   
   public TMDBMovieParser() {
      super();
   }
   
   public TMDBMovieParser readMovie(String json) {
	   ObjectMapper om = new ObjectMapper();
	   try {
	      JsonNode root = om.readTree(json);
	      if(root != null) {
		     this.json = root.toString();
		     prettyJson = root.toPrettyString();
		     JsonNode resultsNode = root.get("results");
		     if(resultsNode != null) {
		    	// A new list per call, so results from an earlier document are not mixed in.
		    	movieResults = new ArrayList<TMDBMovie>();
		        for(JsonNode n : resultsNode) {
		           if(n != null) {
		              TMDBMovie tm = parseMovieResult(n);
		              movieResults.add(tm);
		           }
		        }
		     }
	      }
	      
	   } catch(JsonMappingException e) {
	      console(e.toString());
	   } catch (JsonProcessingException e) {
	      console(e.toString());
	   }
	   return this;
   }
   
   public TMDBMovieParser readMovieFile(String file) {
      if(file != null) {
    	 File f = new File(file);
    	 ObjectMapper om = new ObjectMapper();
    	 JsonNode root = null;
    	 try {
    	    root = om.readTree(f);
    	    String rootString = null;
    	    if(root != null) {
    	       rootString = root.toString();
    	       readMovie(rootString);
    	    }
    	 }catch(IOException e) {
    		console(e.toString());
    	 }
      }
      return this;
   }
   
   /**
    * parseMovieResult() method parses a single TMDB movie entry of the results list
    */
   private TMDBMovie parseMovieResult(JsonNode node) {
      TMDBMovie tm = null;
      if(node != null) {
    	 tm = new TMDBMovie();
    	 // Absent keys give null strings through getAsString, and an absent id gives -1 through
    	 // getAsInt.
    	 tm.setPosterPath(getAsString(node.get("poster_path")));
    	 tm.setOverview(getAsString(node.get("overview")));
    	 tm.setReleaseDate(getAsString(node.get("release_date")));
    	 tm.setId(getAsInt(node.get("id")));
    	 tm.setTitle(getAsString(node.get("title")));
    	 tm.setLanguage(getAsString(node.get("original_language")));
    	 tm.setBackdropPath(getAsString(node.get("backdrop_path")));
    	 // The numeric vote_average is stored as text, so 7.5 becomes "7.5".
    	 tm.setVote(getAsString(node.get("vote_average")));
    	 tm.setRating(getAsString(node.get("rating")));
    	 JsonNode genreNodes = node.get("genre_ids");
    	 if(genreNodes != null) {
    		List<String> genreList = new ArrayList<String>();
    		Map<Integer, String> genreMap = TMDBGenre.getMovieGenre();
    		StringBuilder sb = new StringBuilder();
    		int i = 0;
    		for(JsonNode n : genreNodes) {
    		   int gid = getAsInt(n);
    		   // Ids are looked up in TMDBGenre.getMovieGenre(), not in the map this parser can
    		   // fill from JSON; an id with no entry adds null to the name list.
    		   String genre = genreMap.get(gid);
    		   genreList.add(genre);
    		   // Only the last id gets no trailing separator, so ids [28, 12] give "28, 12", and
    		   // an empty array gives "".
    		   if(i == (genreNodes.size()-1)) {
    		      sb.append(getAsString(n));
    		   } else {
    			  sb.append(getAsString(n)).append(", ");
    		   }
    		   i++;
    		}
    		tm.setGenreIds(sb.toString());
    		tm.setGenres(genreList);
    	 }
      }
      return tm;
   }
   
   public List<TMDBMovie> getMovieResults() {
      return this.movieResults;
   }
   
}
