/*
 * Holds one season together with its own list of TMDBTVEpisode entries; TMDBTV keeps these seasons
 * in its seasons list.
 */
package com.jz.avu.model;

import java.util.List;

public class TMDBTVSeason {
	private int id;
	private String name;
	private String overview;
	private String airDate;
	private String posterPath;
	/**
	 * Set separately from episodes, so it need not equal the list size; for example, a season can
	 * carry an episodeCount of 10 with a null or empty episodes list.
	 */
	private int episodeCount;
	/**
	 * An int kept apart from id, and both read 0 when unset.
	 */
	private int season;
	private List<TMDBTVEpisode> episodes;
	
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
	public String getPosterPath() {
		return posterPath;
	}
	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}
	public int getEpisodeCount() {
		return episodeCount;
	}
	public void setEpisodeCount(int episodeCount) {
		this.episodeCount = episodeCount;
	}
	public int getSeason() {
		return season;
	}
	public void setSeason(int season) {
		this.season = season;
	}
	public List<TMDBTVEpisode> getEpisodes() {
		return episodes;
	}
	public void setEpisodes(List<TMDBTVEpisode> episodes) {
		this.episodes = episodes;
	}
	
}
