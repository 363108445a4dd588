/*
 * Pairs a user's saved position in a TV episode (userId, episodeId, timeIndex) with episode and
 * show details for display. These include tvId, tvName, folder, season and episode numbers and the
 * still image path. It is a plain bean, and no method checks that episodeId, tvId and the other
 * details agree.
 */
package com.jz.p5.model;

public class TVCurrentPlay {
	private int id;
	private int userId;
	/**
	 * episodeId identifies the episode and tvId the show. Each is set on its own, and neither is
	 * derived from the other.
	 */
	private int episodeId;
	/**
	 * timeIndex is a long with no range check against durationSeconds.
	 */
	private long timeIndex;
	private String dateAdded;
	private int tvId;
	private String tvName;
	private String folder;
	private String fileName;
	private String filePath;
	private String name;
	private String description;
	/**
	 * seasonNumber and episodeNumber default to 0 until set, so 0 also stands for unset.
	 */
	private int seasonNumber;
	private int episodeNumber;
	/**
	 * duration and durationSeconds are independent, so a caller changing the length must set both.
	 */
	private String duration;
	private long durationSeconds;
	/**
	 * stillPath is stored as given text with no check that it exists.
	 */
	private String stillPath;
	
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
	public int getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(int episodeId) {
		this.episodeId = episodeId;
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
	public int getTvId() {
		return tvId;
	}
	public void setTvId(int tvId) {
		this.tvId = tvId;
	}
	public String getTvName() {
		return tvName;
	}
	public void setTvName(String tvName) {
		this.tvName = tvName;
	}
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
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
	
}
