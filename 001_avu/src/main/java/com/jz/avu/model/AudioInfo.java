/*
 * Describes one audio stream as a mutable bean whose fields are stored and returned unchanged by
 * paired setters and getters. Numbers that are never set read as 0 and strings read as null, so a
 * caller cannot tell an unset number from a real zero.
 */
package com.jz.avu.model;

public class AudioInfo {
	private int index;
	private String codecName;
	private String codecLongName;
	private String codecType;
	private String codecTagString;
	private String codecTag;
	private String sampleFormat;
	/**
	 * Held as a String rather than a number, so a caller must parse it before doing arithmetic,
	 * whereas channels is an int.
	 */
	private String sampleRate;
	private int channels;
	private String channelLayout;
	private int id;
	private String timeBase;
	/**
	 * An int, while durationTs is a long, so a start value beyond the int range cannot be held
	 * here.
	 */
	private int startPts;
	/**
	 * startTime and duration are doubles set independently of startPts, durationTs and timeBase,
	 * and nothing here converts one form into the other.
	 */
	private double startTime;
	private double duration;
	private long durationTs;
	private long bitRate;
	/**
	 * An int count whose unset value is also 0, so 0 can mean either no frames or never set.
	 */
	private int nbFrames;
	private String language;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getCodecName() {
		return codecName;
	}
	public void setCodecName(String codecName) {
		this.codecName = codecName;
	}
	public String getCodecLongName() {
		return codecLongName;
	}
	public void setCodecLongName(String codecLongName) {
		this.codecLongName = codecLongName;
	}
	public String getCodecType() {
		return codecType;
	}
	public void setCodecType(String codecType) {
		this.codecType = codecType;
	}
	public String getCodecTagString() {
		return codecTagString;
	}
	public void setCodecTagString(String codecTagString) {
		this.codecTagString = codecTagString;
	}
	public String getCodecTag() {
		return codecTag;
	}
	public void setCodecTag(String codecTag) {
		this.codecTag = codecTag;
	}
	public String getSampleFormat() {
		return sampleFormat;
	}
	public void setSampleFormat(String sampleFormat) {
		this.sampleFormat = sampleFormat;
	}
	public String getSampleRate() {
		return sampleRate;
	}
	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}
	public int getChannels() {
		return channels;
	}
	public void setChannels(int channels) {
		this.channels = channels;
	}
	public String getChannelLayout() {
		return channelLayout;
	}
	public void setChannelLayout(String channelLayout) {
		this.channelLayout = channelLayout;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTimeBase() {
		return timeBase;
	}
	public void setTimeBase(String timeBase) {
		this.timeBase = timeBase;
	}
	public int getStartPts() {
		return startPts;
	}
	public void setStartPts(int startPts) {
		this.startPts = startPts;
	}
	public double getStartTime() {
		return startTime;
	}
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public long getDurationTs() {
		return durationTs;
	}
	public void setDurationTs(long durationTs) {
		this.durationTs = durationTs;
	}
	public long getBitRate() {
		return bitRate;
	}
	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	public int getNbFrames() {
		return nbFrames;
	}
	public void setNbFrames(int nbFrames) {
		this.nbFrames = nbFrames;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
