/*
 * Mutable carrier for one media range response: a Spring ResourceRegion and MediaType, raw
 * lengths, range bounds, a prepared Content-Range header string and an optional byte array. Each
 * setter stores its value as given. No check ties the fields together, so whoever fills the object
 * must keep rangeStart, rangeEnd, rangeLength and the header consistent with each other.
 */
package com.jz.p5.model;

import org.springframework.core.io.support.ResourceRegion;
import org.springframework.http.MediaType;

public class MediaResource {
	private ResourceRegion resourceRegion;
	private MediaType mediaType;
	private long mediaLength;
	/**
	 * Long fields start at zero, so an unset length or bound reads as 0 rather than failing.
	 */
	private long rangeLength;
	private long timeToRead;
	/**
	 * The array reference itself is stored and returned, so the code that fills this object and
	 * every reader share one buffer.
	 */
	private byte[] videoBytes;
	private String contentRangeHeader;
	private long rangeStart;
	private long rangeEnd;
	
	public ResourceRegion getResourceRegion() {
		return resourceRegion;
	}
	public void setResourceRegion(ResourceRegion resourceRegion) {
		this.resourceRegion = resourceRegion;
	}
	public MediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	public long getMediaLength() {
		return mediaLength;
	}
	public void setMediaLength(long mediaLength) {
		this.mediaLength = mediaLength;
	}
	public long getRangeLength() {
		return rangeLength;
	}
	public void setRangeLength(long rangeLength) {
		this.rangeLength = rangeLength;
	}
	public long getTimeToRead() {
		return timeToRead;
	}
	public void setTimeToRead(long timeToRead) {
		this.timeToRead = timeToRead;
	}
	public byte[] getVideoBytes() {
		return videoBytes;
	}
	public void setVideoBytes(byte[] videoBytes) {
		this.videoBytes = videoBytes;
	}
	public String getContentRangeHeader() {
		return contentRangeHeader;
	}
	public void setContentRangeHeader(String contentRangeHeader) {
		this.contentRangeHeader = contentRangeHeader;
	}
	public long getRangeStart() {
		return rangeStart;
	}
	public void setRangeStart(long rangeStart) {
		this.rangeStart = rangeStart;
	}
	public long getRangeEnd() {
		return rangeEnd;
	}
	public void setRangeEnd(long rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
	
}
