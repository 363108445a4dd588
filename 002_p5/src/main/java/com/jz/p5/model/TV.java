/*
 * Holds a TV show's descriptive data, artwork strings and counts as a mutable bean with one getter
 * and setter per field. Genre is kept both as the genre string and the genres list. Only
 * getCommaSeparatedGenre reads them together, and no method here fills genres from genre. seasons
 * and episodes are stored counts, not computed from any list.
 */
package com.jz.p5.model;

import java.util.List;
import java.util.stream.Collectors;

public class TV {
	private int id;
	private int sourceId;
	/**
	 * name and folderName are separate strings, and neither is derived from the other.
	 */
	private String name;
	private String folderName;
	private String description;
	private String language;
	private String airDate;
	private String lastAirDate;
	private String originCountry;
	/**
	 * seasons and episodes default to 0 and are not checked against any season or episode objects.
	 */
	private int seasons;
	private int episodes;
	private String rating;
	private String mpaa;
	private String genre;
	/**
	 * Stays null unless setGenres runs, since this class has no parser that fills it from genre.
	 */
	private List<String> genres;
	private String poster;
	private String banner;
	private String background;
	/**
	 * tmdbPosterUrl and tmdbBackgroundUrl are kept beside poster and background. Nothing here
	 * chooses between them or fills one from the other.
	 */
	private String tmdbPosterUrl;
	private String tmdbBackgroundUrl;
	private String library;
	/**
	 * addedDate is plain text with no parsing or format check.
	 */
	private String addedDate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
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
	public String getOriginCountry() {
		return originCountry;
	}
	public void setOriginCountry(String originCountry) {
		this.originCountry = originCountry;
	}
	public int getSeasons() {
		return seasons;
	}
	public void setSeasons(int seasons) {
		this.seasons = seasons;
	}
	public int getEpisodes() {
		return episodes;
	}
	public void setEpisodes(int episodes) {
		this.episodes = episodes;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getMpaa() {
		return mpaa;
	}
	public void setMpaa(String mpaa) {
		this.mpaa = mpaa;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public List<String> getGenres() {
		return genres;
	}
	public void setGenres(List<String> genres) {
		this.genres = genres;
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
	public String getTmdbBackgroundUrl() {
		return tmdbBackgroundUrl;
	}
	public void setTmdbBackgroundUrl(String tmdbBackgroundUrl) {
		this.tmdbBackgroundUrl = tmdbBackgroundUrl;
	}
	public String getLibrary() {
		return library;
	}
	public void setLibrary(String library) {
		this.library = library;
	}
	public String getAddedDate() {
		return addedDate;
	}
	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}
	
	/**
	 * Genre names joined by commas, as the genre column stores them.
	 */
	public String getCommaSeparatedGenre() {
		// Returns genre unchanged when genres is null. Otherwise the list is joined with ", ", so
		// [Drama, Comedy] gives "Drama, Comedy". Unlike Movie's version it has no @JsonIgnore, so
		// if Jackson serializes a TV, this value appears as a commaSeparatedGenre property.
		return genres == null ? genre : genres.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}
	
}
