/*
 * Stores a movie's file, descriptive and technical details as a mutable bean with one getter and
 * setter per field. Genre is kept in two forms, the genre string and the genres list, and the
 * plain setters never sync them. getCommaSeparatedGenre builds a string from the list, and
 * setGenreListFromString fills the list from the string. resolution and fileModifiedTime sit
 * beside width, height and fileTime without being derived from them.
 */
package com.jz.p5.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class Movie {
	private int id;
	private int sourceId;
	private String fileName;
	private String filePath;
	private String title;
	private String overview;
	private String releaseDate;
	private String language;
	private String rating;
	private String mpaa;
	/**
	 * getCommaSeparatedGenre returns this value only when genres is null, and
	 * setGenreListFromString parses it into genres.
	 */
	private String genre;
	/**
	 * Stays null until setGenres or setGenreListFromString runs. Once non-null, it takes priority
	 * over genre in getCommaSeparatedGenre, so the list wins if the two disagree.
	 */
	private List<String> genres;
	private String duration;
	private long durationSeconds;
	private String posterPath;
	private String bannerPath;
	private String backdropPath;
	private String library;
	private String codec;
	private String codecLong;
	private String format;
	private String formatLong;
	private String audioLayout;
	/**
	 * resolution is a separate string. Setting width or height does not update it.
	 */
	private String resolution;
	private int width;
	private int height;
	private String aspectRatio;
	private String pixelFormat;
	private String fileTime;
	private String fileModifiedTime;
	private String dateAdded;
	/**
	 * bitRate is a long, so values above the int range still fit.
	 */
	private long bitRate;
	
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
	public String getBannerPath() {
		return bannerPath;
	}
	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}
	public String getBackdropPath() {
		return backdropPath;
	}
	public void setBackdropPath(String backdropPath) {
		this.backdropPath = backdropPath;
	}
	public String getLibrary() {
		return library;
	}
	public void setLibrary(String library) {
		this.library = library;
	}
	public String getCodec() {
		return codec;
	}
	public void setCodec(String codec) {
		this.codec = codec;
	}
	public String getCodecLong() {
		return codecLong;
	}
	public void setCodecLong(String codecLong) {
		this.codecLong = codecLong;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getFormatLong() {
		return formatLong;
	}
	public void setFormatLong(String formatLong) {
		this.formatLong = formatLong;
	}
	public String getAudioLayout() {
		return audioLayout;
	}
	public void setAudioLayout(String audioLayout) {
		this.audioLayout = audioLayout;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getAspectRatio() {
		return aspectRatio;
	}
	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
	public String getPixelFormat() {
		return pixelFormat;
	}
	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}
	public String getFileTime() {
		return fileTime;
	}
	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}
	public String getFileModifiedTime() {
		return fileModifiedTime;
	}
	public void setFileModifiedTime(String fileModifiedTime) {
		this.fileModifiedTime = fileModifiedTime;
	}
	public String getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}
	public long getBitRate() {
		return bitRate;
	}
	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	
	/**
	 * Genre names joined by commas, as the genre column stores them.
	 */
	@JsonIgnore
	public String getCommaSeparatedGenre() {
		// When genres is null, genre is returned unchanged, so the result can be null. Otherwise
		// the list is joined with ", ", so [Drama, Crime] gives "Drama, Crime", and
		// String::valueOf turns a null element into the text null. @JsonIgnore stops Jackson
		// writing this derived value as its own property next to genre and genres.
		return genres == null ? genre : genres.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}
	
	/**
	 * Fills the genre list from the comma separated genre column.
	 */
	public void setGenreListFromString() {
		// Must be called explicitly after genre is set: it takes no argument, so bean tools such
		// as Jackson will not call it as a setter. The string is split on commas and each part
		// trimmed, so "Drama, Crime" and "Drama,Crime" both give [Drama, Crime], which reverses
		// the ", " join above. A null genre resets genres to null, and a string without commas
		// gives a one-element list. The old list is replaced, not merged.
		genres = genre == null ? null : Arrays.stream(genre.split(",")).map(String::trim).collect(Collectors.toList());
	}
	
}
