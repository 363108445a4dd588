/*
 * Holds one credit record with numeric ids for the entry, the movie and the source, along with
 * names, a character, a poster, a cast id, a string credit id, a BigDecimal popularity and an
 * order. Values are kept exactly as set, with no checks.
 */
package com.jz.avu.model;

import java.math.BigDecimal;

public class TMDBCredit {
	private int id;
	private int movieId;
	private int sourceId;
	/**
	 * Stored as an int rather than a boolean, so any integer is accepted and its meaning is left
	 * to the code that sets it.
	 */
	private int adult;
	/**
	 * Also an int that starts at 0, so an unset value and a stored 0 look the same.
	 */
	private int gender;
	private String name;
	private String originalName;
	private String character;
	private String knownFor;
	private String poster;
	private int castId;
	/**
	 * A String while castId is an int, so the two ids are not interchangeable.
	 */
	private String creditId;
	/**
	 * A BigDecimal keeps the given decimal value exactly, and it stays null until set, unlike the
	 * int fields, which start at 0.
	 */
	private BigDecimal popularity;
	private int order;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMovieId() {
		return movieId;
	}
	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public int getAdult() {
		return adult;
	}
	public void setAdult(int adult) {
		this.adult = adult;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOriginalName() {
		return originalName;
	}
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public String getKnownFor() {
		return knownFor;
	}
	public void setKnownFor(String knownFor) {
		this.knownFor = knownFor;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public int getCastId() {
		return castId;
	}
	public void setCastId(int castId) {
		this.castId = castId;
	}
	public String getCreditId() {
		return creditId;
	}
	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}
	public BigDecimal getPopularity() {
		return popularity;
	}
	public void setPopularity(BigDecimal popularity) {
		this.popularity = popularity;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
}
