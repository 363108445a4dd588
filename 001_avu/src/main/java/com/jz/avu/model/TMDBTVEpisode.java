/*
 * Holds one episode: an int id, number and season, with the name, overview, air date, still image
 * path and vote kept as Strings.
 */
package com.jz.avu.model;

public class TMDBTVEpisode {
	private int id;
	private String name;
	private String overview;
	/**
	 * number and season are ints that read 0 when unset, and nothing here links season to a
	 * TMDBTVSeason object.
	 */
	private int number;
	private int season;
	private String airDate;
	private String stillPath;
	private String vote;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOverview() {
		return overview;
	}
	public void setOverview(String overview) {
		this.overview = overview;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getSeason() {
		return season;
	}
	public void setSeason(int season) {
		this.season = season;
	}
	public String getAirDate() {
		return airDate;
	}
	public void setAirDate(String airDate) {
		this.airDate = airDate;
	}
	public String getStillPath() {
		return stillPath;
	}
	public void setStillPath(String stillPath) {
		this.stillPath = stillPath;
	}
	public String getVote() {
		return vote;
	}
	public void setVote(String vote) {
		this.vote = vote;
	}
	
}
