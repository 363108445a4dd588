/*
 * Mutable holder pairing an episode id with a long time index; both fields stay zero until their
 * setters run, and nothing here validates them.
 */
package com.jz.p5.model;

public class CurrentlyPlayingParam {
	private int episodeId;
	private long timeIndex;
	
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
	
	
}
