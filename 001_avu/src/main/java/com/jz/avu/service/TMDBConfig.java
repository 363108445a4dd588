/*
 * A plain settings bean for the API clients. Its constants give query parameter names, image size
 * segments and credit path pieces. Its mutable fields hold the key, base URLs, endpoint paths and
 * language that each client reads on every request. Nothing is validated, and unset fields stay
 * null and are handed to the clients as they are.
 */
package com.jz.avu.service;

public class TMDBConfig {
	
	/**
	 * Keys for the parameter map each client passes to constructUrl.
	 */
	public static final String PARAM_API_KEY = "api_key";
	public static final String PARAM_QUERY = "query";
	public static final String PARAM_LANG = "language";
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_YEAR = "year";
	
	public static final String BACKDROP_W1280 = "/w1280";
	public static final String POSTER_W500 = "/w500";
	public static final String POSTER_W780 = "/w780";
	public static final String ORIGINAL = "/original";
	
	/**
	 * Credit paths are built as start plus numeric id plus end; for example '/3/movie/' + 550 +
	 * '/credits' gives '/3/movie/550/credits'.
	 */
	public static final String MOVIE_CREDIT_PATH_START = "/3/movie/";
	public static final String TV_CREDIT_PATH_START = "/3/tv/";
	public static final String CREDIT_PATH_END = "/credits";
	
	private String apiKey;
	private String apiBaseUrl;
	private String imageBaseUrl;
	private String movieSearchPath;
	private String tvSearchPath;
	/**
	 * The TV client appends '/' + id to this path for one show, and '/' + id + '/season/' + n for
	 * one season's episodes.
	 */
	private String tvPath;
	private String tvSeasonPath;
	private String genreMoviePath;
	private String genreTVPath;
	/**
	 * Sent as the language parameter on every request the clients build.
	 */
	private String language;
	
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getApiBaseUrl() {
		return apiBaseUrl;
	}
	public void setApiBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}
	public String getImageBaseUrl() {
		return imageBaseUrl;
	}
	public void setImageBaseUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}
	public String getMovieSearchPath() {
		return movieSearchPath;
	}
	public void setMovieSearchPath(String movieSearchPath) {
		this.movieSearchPath = movieSearchPath;
	}
	public String getTvSearchPath() {
		return tvSearchPath;
	}
	public void setTvSearchPath(String tvSearchPath) {
		this.tvSearchPath = tvSearchPath;
	}
	public String getTvPath() {
		return tvPath;
	}
	public void setTvPath(String tvPath) {
		this.tvPath = tvPath;
	}
	public String getTvSeasonPath() {
		return tvSeasonPath;
	}
	public void setTvSeasonPath(String tvSeasonPath) {
		this.tvSeasonPath = tvSeasonPath;
	}
	public String getGenreMoviePath() {
		return genreMoviePath;
	}
	public void setGenreMoviePath(String genreMoviePath) {
		this.genreMoviePath = genreMoviePath;
	}
	public String getGenreTVPath() {
		return genreTVPath;
	}
	public void setGenreTVPath(String genreTVPath) {
		this.genreTVPath = genreTVPath;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

}
