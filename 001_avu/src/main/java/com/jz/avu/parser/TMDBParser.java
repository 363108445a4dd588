/*
 * Base class for the TMDB parsers. It holds the last parsed JSON as compact and pretty text, and
 * two id-to-name genre maps filled from a "genres" array. It also provides null-tolerant helpers
 * that read a JsonNode and fall back to a default when the node is absent. It writes and reads
 * JSON files and converts TMDBMovie and TMDBTV objects to and from JSON strings with Jackson data
 * binding. The reading and converting methods catch Jackson and I/O exceptions and report them
 * through console from Base, returning null or the parser itself.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.Base;
import com.jz.avu.model.TMDBMovie;
import com.jz.avu.model.TMDBTV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TMDBParser extends Base {
   
   /**
    * Both maps stay null until the matching genre read sees a "genres" node, and each such read
    * replaces the map.
    */
   Map<Integer, String> movieGenreMap;
   Map<Integer, String> tvGenreMap;
   
   /**
    * Set by every read method in this class and its subclasses, so these fields hold whichever
    * document was parsed last.
    */
   protected String json;
   protected String prettyJson;
   
   public TMDBParser() {
      super();
   }
   
   public TMDBParser readMovieGenre(String json) {
      ObjectMapper om = new ObjectMapper();
	   try {
	      JsonNode root = om.readTree(json);
	      if(root != null) {
		     this.json = root.toString();
		     prettyJson = root.toPrettyString();
		     JsonNode resultsNode = root.get("genres");
		     if(resultsNode != null) {
		    	// A new map per call. Duplicate ids keep the later name, since HashMap.put
		    	// overwrites.
		    	movieGenreMap = new HashMap<Integer,String>();
		        for(JsonNode n : resultsNode) {
		           if(n != null) {
		        	  // An entry without "id" is stored under key -1, and one without "name" maps
		        	  // to null.
		        	  int id = getAsInt(n.get("id"));
		        	  String name = getAsString(n.get("name"));
		              movieGenreMap.put(id, name);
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
   
   public TMDBParser readTVGenre(String json) {
      ObjectMapper om = new ObjectMapper();
	   try {
	      JsonNode root = om.readTree(json);
	      if(root != null) {
		     this.json = root.toString();
		     prettyJson = root.toPrettyString();
		     JsonNode resultsNode = root.get("genres");
		     if(resultsNode != null) {
		    	// Kept apart from movieGenreMap, so reading TV genres never overwrites movie
		    	// genres.
		    	tvGenreMap = new HashMap<Integer,String>();
		        for(JsonNode n : resultsNode) {
		           if(n != null) {
		        	  int id = getAsInt(n.get("id"));
		        	  String name = getAsString(n.get("name"));
		              tvGenreMap.put(id, name);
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
   
   /**
    * Absent nodes give null, but a JSON null value is a present NullNode, whose asText gives
    * "null". Numbers give their text, e.g. 42 gives "42".
    */
   protected String getAsString(JsonNode node)  {
 	  if(node != null) {
 		 return node.asText();
 	  }
 	  
 	  return null;
    }
    
    /**
     * The -1 marks an absent node; a present but non-numeric node such as "abc" gives Jackson's
     * default of 0 instead.
     */
    protected int getAsInt(JsonNode node) {
 	  if(node != null) {
 		 return node.asInt();
 	  }
 	  return -1;
    }
    
    protected long getAsLong(JsonNode node) {
  	  if(node != null) {
  		 return node.asLong();
  	  }
  	  return -1;
     }
    
    /**
     * Absent gives 0.0, the same as Jackson's default for unparsable text, so the two cases can't
     * be told apart.
     */
    protected double getAsDouble(JsonNode node) {
    	  if(node != null) {
    		 return node.asDouble();
    	  }
    	  return 0.00;
     }
    
    protected boolean getAsBoolean(JsonNode node) {
  	  if(node != null) {
  		 return node.asBoolean();
  	  }
  	  return false;
     }
    
    public String getJson() {
    	return this.json;
    }
    
    public String getPrettyJson() {
    	return this.prettyJson;
    }
    
    public Map<Integer, String> getMovieGenreMap() {
    	return this.movieGenreMap;
    }
    
    public Map<Integer, String> getTVGenreMap() {
    	return this.tvGenreMap;
    }
    
    /**
     * The text is parsed first so the file gets indented JSON. Malformed input is caught as an
     * IOException and nothing is written. The file is overwritten, not appended to.
     */
    public void saveJson(String jsonFile, String json) {
        FileWriter fw = null;
        try {
           ObjectMapper om = new ObjectMapper();
           JsonNode root = om.readTree(json);
           String prettyJson = null;
           if(root != null) {
              prettyJson = root.toPrettyString();
           } else {
              // Used when readTree yields no tree; the text is then written unchanged.
              prettyJson = json;
           }
           fw = new FileWriter(jsonFile, false);
          
           fw.write(prettyJson);
         
           fw.close();
        } catch(IOException e) {
           console("Error writing the metadata to the file: "+jsonFile +" - "+e.toString());
        }
     }
    
    /**
     * Returns the whole file as one string, or null when it can't be opened or read.
     */
    public String readJson(String jsonFile) {
  	   String json = null;
  	   File f = null;
  	   BufferedReader br = null;
  	   f = new File(jsonFile);
  	   if(f != null) {
  	      try {
  	         br = new BufferedReader(new FileReader(f));
  	         String line = null;
  	         StringBuffer sb = new StringBuffer();
  	         while((line = br.readLine()) != null) {
  	        	// Lines are joined with no separator, which keeps JSON valid but drops line breaks
  	        	// inside the text.
  	        	sb.append(line);
  	         }
  	         json = sb.toString();
  	         br.close();
  	      } catch (FileNotFoundException e) {
  	    	 console("Exception while opening the file "+jsonFile+" - " +e.toString());
  	      } catch (IOException e) {
  	    	 console("Exception while reading the file "+jsonFile+" - " +e.toString());
  	      }
  	   }
  	   return json;
     }
    
    /**
     * Returns null for a null movie or when serialisation fails.
     */
    public String movieToJson(TMDBMovie movie) {
  	   String json = null;
  	   ObjectMapper mapper = null;
  	   if(movie != null) {
  	      mapper = new ObjectMapper();
  	      try {
  	         json = mapper.writeValueAsString(movie);
  	      }catch(JsonProcessingException e) {
  	         console("Exception occured while converting TMDBMovie object to JSON String - " +e.toString());
  	      }
  	   }
  	   return json;
     }
    
    /**
     * Returns null for null input or JSON that can't be bound to TMDBMovie.
     */
    public TMDBMovie jsonToMovie(String json) {
   	   TMDBMovie movie = null;
   	   ObjectMapper mapper = null;
   	   if(json != null) {
   	      mapper = new ObjectMapper();
   	      try {
   	         movie = mapper.readValue(json, TMDBMovie.class);
   	      }catch(JsonProcessingException e) {
   	         console("Exception occured while converting TMDBMovie object to JSON String - " +e.toString());
   	      }
   	   }
   	   return movie;
     }
   
    /**
     * Same contract as movieToJson, for TMDBTV.
     */
    public String tvToJson(TMDBTV tv) {
   	   String json = null;
   	   ObjectMapper mapper = null;
   	   if(tv != null) {
   	      mapper = new ObjectMapper();
   	      try {
   	         json = mapper.writeValueAsString(tv);
   	      }catch(JsonProcessingException e) {
   	         console("Exception occured while converting TMDBTV object to JSON String - " +e.toString());
   	      }
   	   }
   	   return json;
    }
   
    /**
     * Same contract as jsonToMovie, for TMDBTV.
     */
    public TMDBTV jsonToTV(String json) {
   	   TMDBTV tv = null;
   	   ObjectMapper mapper = null;
   	   if(json != null) {
   	      mapper = new ObjectMapper();
   	      try {
   	    	  tv = mapper.readValue(json, TMDBTV.class);
   	      }catch(JsonProcessingException e) {
   	         console("Exception occured while converting TMDBTV object to JSON String - " +e.toString());
   	      }
   	   }
   	   return tv;
    }
   
}
