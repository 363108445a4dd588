/*
 * Holds the description of one media file as a mutable bean. File-level values such as format
 * names, start time, duration, size and bit rate sit in plain fields, one Info object can be
 * attached, and the streams are kept in three separate lists of VideoInfo, AudioInfo and
 * SubtitleInfo. Every private field has a paired setter and getter that store and return it with
 * no checks or conversions, so unset numbers read as 0 and unset objects and lists read as null.
 */
package com.jz.avu.model;

import java.util.List;

public class AVInfo {
	private String fileName;
	private String filePath;
	private int nbStreams;
	private int nbPrograms;
	private String formatName;
	private String formatLongName;
	private double startTime;
	/**
	 * Holds a whole number, unlike the double durations on the stream classes, so whoever calls
	 * setDuration must drop or round any fractional part first.
	 */
	private int duration;
	/**
	 * Kept apart from duration and never computed from it here, so changing one does not update
	 * the other.
	 */
	private String formattedDuration;
	private long size;
	private long bitRate;
	private int probeScore;
	private Info info;
	/**
	 * The three stream lists are stored by reference, so each getter hands back the same list
	 * object given to its setter, and a change made through either is seen through both.
	 */
	private List<VideoInfo> videoInfoList;
	private List<AudioInfo> audioInfoList;
	private List<SubtitleInfo> subtitleInfoList;
	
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
	public int getNbStreams() {
		return nbStreams;
	}
	public void setNbStreams(int nbStreams) {
		this.nbStreams = nbStreams;
	}
	public int getNbPrograms() {
		return nbPrograms;
	}
	public void setNbPrograms(int nbPrograms) {
		this.nbPrograms = nbPrograms;
	}
	public String getFormatName() {
		return formatName;
	}
	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
	public String getFormatLongName() {
		return formatLongName;
	}
	public void setFormatLongName(String formatLongName) {
		this.formatLongName = formatLongName;
	}
	public double getStartTime() {
		return startTime;
	}
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getFormattedDuration() {
		return formattedDuration;
	}
	public void setFormattedDuration(String formattedDuration) {
		this.formattedDuration = formattedDuration;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getBitRate() {
		return bitRate;
	}
	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	public int getProbeScore() {
		return probeScore;
	}
	public void setProbeScore(int probeScore) {
		this.probeScore = probeScore;
	}
	public Info getInfo() {
		return info;
	}
	public void setInfo(Info info) {
		this.info = info;
	}
	public List<VideoInfo> getVideoInfoList() {
		return videoInfoList;
	}
	public void setVideoInfoList(List<VideoInfo> videoInfoList) {
		this.videoInfoList = videoInfoList;
	}
	public List<AudioInfo> getAudioInfoList() {
		return audioInfoList;
	}
	public void setAudioInfoList(List<AudioInfo> audioInfoList) {
		this.audioInfoList = audioInfoList;
	}
	public List<SubtitleInfo> getSubtitleInfoList() {
		return subtitleInfoList;
	}
	public void setSubtitleInfoList(List<SubtitleInfo> subtitleInfoList) {
		this.subtitleInfoList = subtitleInfoList;
	}
	
}
