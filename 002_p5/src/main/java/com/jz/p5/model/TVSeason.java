/*
 * Describes one season of a show, linked by tvId, with a season number, an episode count and
 * artwork strings, as a bean with one getter and setter per field.
 */
package com.jz.p5.model;

public class TVSeason {
	private int id;
	private int tvId;
	private String name;
	private String description;
	private String airDate;
	/**
	 * seasonNumber is 0 until set, so 0 also stands for unset.
	 */
	private int seasonNumber;
	/**
	 * episodeCount is a stored value, not counted from TVEpisode objects, so it can differ from
	 * the episodes held in a TVResult.
	 */
	private int episodeCount;
	private String poster;
	private String banner;
	private String background;
	/**
	 * tmdbPosterUrl is kept beside poster, and neither is filled from the other.
	 */
	private String tmdbPosterUrl;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTvId() {
		return tvId;
	}
	public void setTvId(int tvId) {
		this.tvId = tvId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAirDate() {
		return airDate;
	}
	public void setAirDate(String airDate) {
		this.airDate = airDate;
	}
	public int getSeasonNumber() {
		return seasonNumber;
	}
	public void setSeasonNumber(int seasonNumber) {
		this.seasonNumber = seasonNumber;
	}
	public int getEpisodeCount() {
		return episodeCount;
	}
	public void setEpisodeCount(int episodeCount) {
		this.episodeCount = episodeCount;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getTmdbPosterUrl() {
		return tmdbPosterUrl;
	}
	public void setTmdbPosterUrl(String tmdbPosterUrl) {
		this.tmdbPosterUrl = tmdbPosterUrl;
	}
	
}
