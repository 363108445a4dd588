/*
 * Holds one TV series record: text fields, season and episode counts, and three lists for genres,
 * TMDBNetwork entries and TMDBTVSeason entries. Each season can in turn carry its own list of
 * TMDBTVEpisode entries. Every value is stored and returned as set, with no checks or derivation.
 */
package com.jz.avu.model;

import java.util.List;

public class TMDBTV {
	private int id;
	private String name;
	private String overview;
	/**
	 * airDate and lastAirDate are plain Strings with no parsing, so nothing checks which one comes
	 * first.
	 */
	private String airDate;
	private String lastAirDate;
	private String language;
	private String originCountry;
	/**
	 * numOfSeasons and numOfEpisodes are set on their own rather than derived from the seasons
	 * list, so they can differ from its size or from the episode counts inside it.
	 */
	private int numOfSeasons;
	private int numOfEpisodes;
	private String posterPath;
	private String backdropPath;
	private String status;
	private String vote;
	/**
	 * The three lists are kept by reference and stay null until set, so code that iterates them
	 * must handle null.
	 */
	private List<String> genres;
	private List<TMDBNetwork> networks;
	private List<TMDBTVSeason> seasons;
	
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
	public String getAirDate() {
		return airDate;
	}
	public void setAirDate(String airDate) {
		this.airDate = airDate;
	}
	public String getLastAirDate() {
		return lastAirDate;
	}
	public void setLastAirDate(String lastAirDate) {
		this.lastAirDate = lastAirDate;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getOriginCountry() {
		return originCountry;
	}
	public void setOriginCountry(String originCountry) {
		this.originCountry = originCountry;
	}
	public int getNumOfSeasons() {
		return numOfSeasons;
	}
	public void setNumOfSeasons(int numOfSeasons) {
		this.numOfSeasons = numOfSeasons;
	}
	public int getNumOfEpisodes() {
		return numOfEpisodes;
	}
	public void setNumOfEpisodes(int numOfEpisodes) {
		this.numOfEpisodes = numOfEpisodes;
	}
	public String getPosterPath() {
		return posterPath;
	}
	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}
	public String getBackdropPath() {
		return backdropPath;
	}
	public void setBackdropPath(String backdropPath) {
		this.backdropPath = backdropPath;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVote() {
		return vote;
	}
	public void setVote(String vote) {
		this.vote = vote;
	}
	public List<String> getGenres() {
		return genres;
	}
	public void setGenres(List<String> genres) {
		this.genres = genres;
	}
	public List<TMDBNetwork> getNetworks() {
		return networks;
	}
	public void setNetworks(List<TMDBNetwork> networks) {
		this.networks = networks;
	}
	public List<TMDBTVSeason> getSeasons() {
		return seasons;
	}
	public void setSeasons(List<TMDBTVSeason> seasons) {
		this.seasons = seasons;
	}
	
}
