/*
 * Describes one audio stream of a movie, linked by movieId, as a plain bean with a getter and
 * setter per field and no checks.
 */
package com.jz.p5.model;

public class MovieAudioStream {
	private int id;
	/**
	 * movieId stays 0 until set, so an unlinked stream looks the same as one pointing at id 0.
	 */
	private int movieId;
	private String codec;
	private String codecLong;
	/**
	 * sampleRate is text while channels is an int. channelLayout is stored on its own and is not
	 * derived from channels.
	 */
	private String sampleRate;
	private int channels;
	private String channelLayout;
	private String language;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMovieId() {
		return movieId;
	}
	public void setMovieId(int movieId) {
		this.movieId = movieId;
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
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
