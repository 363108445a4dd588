/*
 * Holds one episode file's details: its show link tvId, season and episode numbers, descriptive
 * text, image references, and video and audio technical data. Every field is a plain value with a
 * getter and setter, and none is derived from another. Unlike Movie, the audio codec and channel
 * count are stored on the episode itself rather than in a separate stream object.
 */
package com.jz.p5.model;

public class TVEpisode {
	private int id;
	/**
	 * tvId is 0 until set, so an unlinked episode looks the same as one pointing at id 0.
	 */
	private int tvId;
	private String fileName;
	private String filePath;
	private String name;
	private String description;
	/**
	 * No uniqueness check: two episodes can carry the same season and episode numbers.
	 */
	private int seasonNumber;
	private int episodeNumber;
	private String airDate;
	/**
	 * duration and durationSeconds are independent, so changing one does not update the other.
	 */
	private String duration;
	private long durationSeconds;
	/**
	 * stillPath and tmdbStillUrl are both kept, and neither is filled from the other.
	 */
	private String stillPath;
	private String tmdbStillUrl;
	private String rating;
	private String codec;
	private String codecLong;
	private String format;
	private String formatLong;
	private String audioLayout;
	/**
	 * audioCodec, audioCodecLong and channels sit beside audioLayout, which is not derived from
	 * them. For example, channels set to 2 leaves audioLayout null unless a caller sets it.
	 */
	private String audioCodec;
	private String audioCodecLong;
	private int channels;
	/**
	 * width and height are ints, while aspectRatio is a string that is not computed from them.
	 */
	private int width;
	private int height;
	private String aspectRatio;
	/**
	 * fileTime and dateAdded are plain text with no parsing.
	 */
	private String fileTime;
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
	public int getTvId() {
		return tvId;
	}
	public void setTvId(int tvId) {
		this.tvId = tvId;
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
	public int getSeasonNumber() {
		return seasonNumber;
	}
	public void setSeasonNumber(int seasonNumber) {
		this.seasonNumber = seasonNumber;
	}
	public int getEpisodeNumber() {
		return episodeNumber;
	}
	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}
	public String getAirDate() {
		return airDate;
	}
	public void setAirDate(String airDate) {
		this.airDate = airDate;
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
	public String getStillPath() {
		return stillPath;
	}
	public void setStillPath(String stillPath) {
		this.stillPath = stillPath;
	}
	public String getTmdbStillUrl() {
		return tmdbStillUrl;
	}
	public void setTmdbStillUrl(String tmdbStillUrl) {
		this.tmdbStillUrl = tmdbStillUrl;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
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
	public String getAudioCodec() {
		return audioCodec;
	}
	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}
	public String getAudioCodecLong() {
		return audioCodecLong;
	}
	public void setAudioCodecLong(String audioCodecLong) {
		this.audioCodecLong = audioCodecLong;
	}
	public int getChannels() {
		return channels;
	}
	public void setChannels(int channels) {
		this.channels = channels;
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
	public String getFileTime() {
		return fileTime;
	}
	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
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
	
}
