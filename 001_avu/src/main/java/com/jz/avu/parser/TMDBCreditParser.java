/*
 * Parses a TMDB credits response into a list of TMDBCredit, one per element of the "cast" array,
 * keeping the document's compact and pretty text in inherited fields. readCreditFile loads a file
 * and hands its compact text to readCredit; getCredits returns the list, which stays null until a
 * document with a "cast" field is read.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBCredit;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TMDBCreditParser extends TMDBParser{
	
	/**
	 * Replaced by each readCredit that finds "cast"; left as it was when cast is absent or parsing
	 * fails.
	 */
	List<TMDBCredit> credits = null;

	public TMDBCreditParser readCredit(String json) {
		ObjectMapper om = new ObjectMapper();

		try {
			JsonNode root = om.readTree(json);
			if(root != null) {
				this.json = root.toString();
				prettyJson = root.toPrettyString();
				//parse Credit
				JsonNode resultsNode =  root.get("cast");
				
				if(resultsNode != null)
				{
					credits = new ArrayList<TMDBCredit>();
					// Null elements are skipped, so the list can be shorter than the cast array.
					for(JsonNode n : resultsNode) {
						if(n !=null) {
							TMDBCredit c = parseCreditResult(n);
							credits.add(c);
						}
					}
				}
			}
		}catch (JsonMappingException e) {
			console(e.toString());
		} catch (JsonProcessingException e) {
			console(e.toString());
		}
		return this;
	}

	public TMDBCreditParser readCreditFile(String file) {
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			JsonNode root = null;
			try {
				root = om.readTree(f);
				String rootString = null;
				if(root != null) {
					rootString = root.toString();
					readCredit(rootString);
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		return this;
	}
	
	public List<TMDBCredit> getCredits(){
		return credits;
	}

	/**
	 * popularity is rounded to two places half-up, so 12.3456 becomes 12.35; BigDecimal rejects a
	 * NaN or infinite double, and 0 is stored then.
	 */
	private TMDBCredit parseCreditResult(JsonNode node) {
		TMDBCredit c = new TMDBCredit();
		c.setSourceId(getAsInt(node.get("id")));
		c.setAdult(getAsInt(node.get("adult")));
		c.setGender(getAsInt(node.get("gender")));
		c.setKnownFor(getAsString(node.get("known_for_department")));
		c.setName(getAsString(node.get("name")));
		c.setOriginalName(getAsString(node.get("original_name")));
		c.setPoster(getAsString(node.get("profile_path")));
		c.setCastId(getAsInt(node.get("cast_id")));
		c.setCharacter(getAsString(node.get("character")));
		c.setCreditId(getAsString(node.get("credit_id")));

		double p = getAsDouble(node.get("popularity"));
		BigDecimal bd = null;
		try {
			bd = new BigDecimal(p);
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			c.setPopularity(bd);
		}catch(Exception e) {
			bd = new BigDecimal(0.0);
			c.setPopularity(bd);
		}
		c.setOrder(getAsInt(node.get("order")));
		return c;
	}

}
