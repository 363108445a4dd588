/*
 * Describes one video stream linked to a media record by mediaId, as a plain bean with no checks.
 */
package com.jz.p5.model;

public class VideoStream {
	private int id;
	private int mediaId;
	private String codec;
	private String codecLong;
	/**
	 * width and height are strings here, unlike the int fields on Media, Movie and TVEpisode.
	 * Moving values between them needs parsing, which fails on non-numeric text.
	 */
	private String width;
	private String height;
	private String aspectRatio;
	private String pixelFormat;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMediaId() {
		return mediaId;
	}
	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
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
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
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
	
}
