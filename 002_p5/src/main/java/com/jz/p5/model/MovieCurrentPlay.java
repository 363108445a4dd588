/*
 * Pairs a user's saved position in a movie (userId, movieId, timeIndex) with movie details for
 * showing it, such as title, paths, duration and images. All fields are plain values with getters
 * and setters. Nothing here ties movieId to the movie fields or checks timeIndex against
 * durationSeconds.
 */
package com.jz.p5.model;

public class MovieCurrentPlay {
	private int id;
	private int userId;
	private int movieId;
	/**
	 * timeIndex is a long with no range check, so a value past durationSeconds or below zero is
	 * accepted as is.
	 */
	private long timeIndex;
	/**
	 * dateAdded is stored as given text with no parsing.
	 */
	private String dateAdded;
	/**
	 * These movie fields share names with Movie's fields but belong to this object, so setting
	 * them on a Movie does not change this one.
	 */
	private String fileName;
	private String filePath;
	private String title;
	private String overview;
	private String library;
	/**
	 * duration and durationSeconds are independent, so changing one does not update the other.
	 */
	private String duration;
	private long durationSeconds;
	private String posterPath;
	private String backdropPath;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getMovieId() {
		return movieId;
	}
	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}
	public long getTimeIndex() {
		return timeIndex;
	}
	public void setTimeIndex(long timeIndex) {
		this.timeIndex = timeIndex;
	}
	public String getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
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
	public String getLibrary() {
		return library;
	}
	public void setLibrary(String library) {
		this.library = library;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public long getDurationSeconds() {
		return durationSeconds;
	}
	public void setDurationSeconds(long durationSeconds) {
		this.durationSeconds = durationSeconds;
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
	
}
