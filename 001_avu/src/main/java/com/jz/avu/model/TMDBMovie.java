/*
 * Holds one movie record: an int id, title and overview text, a release date, a language, image
 * paths, vote and rating text, and genres kept in two separate forms.
 */
package com.jz.avu.model;

import java.util.List;

public class TMDBMovie {
	private int id;
	private String title;
	private String overview;
	/**
	 * A String, so the date is kept in whatever format it was given, with no parsing or validation
	 * here.
	 */
	private String releaseDate;
	private String language;
	private String posterPath;
	private String backdropPath;
	/**
	 * Both vote and rating are Strings, so they must be parsed before any numeric comparison.
	 */
	private String vote;
	private String rating;
	/**
	 * genreIds is a single String while genres is a List of Strings; the two are set separately
	 * and nothing here keeps them consistent.
	 */
	private String genreIds;
	private List<String> genres;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOverview() {
		return overview;
	}
	public void setOverview(String overview) {
		this.overview = overview;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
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
	public String getVote() {
		return vote;
	}
	public void setVote(String vote) {
		this.vote = vote;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getGenreIds() {
		return genreIds;
	}
	public void setGenreIds(String genreIds) {
		this.genreIds = genreIds;
	}
	public List<String> getGenres() {
		return genres;
	}
	public void setGenres(List<String> genres) {
		this.genres = genres;
	}
	
}
