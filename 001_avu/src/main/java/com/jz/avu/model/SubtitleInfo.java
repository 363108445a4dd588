/*
 * Describes one subtitle stream as a mutable bean holding codec names, a duration, four boolean
 * flags, a language, a title and an int bps. Each value is stored and returned unchanged by its
 * setter and getter.
 */
package com.jz.avu.model;

public class SubtitleInfo {
	private int index;
	private String codecName;
	private String codecLongName;
	private String codecType;
	private double duration;
	/**
	 * Named isDefault because default is a Java keyword; its accessors are isDefault() and
	 * setDefault(boolean), and all four flags start false.
	 */
	private boolean isDefault;
	private boolean original;
	private boolean lyrics;
	private boolean forced;
	private String language;
	private String title;
	/**
	 * An int, unlike the long bit rates on AudioInfo and VideoInfo, and it reads 0 when unset.
	 */
	private int bps;
	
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
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public boolean isOriginal() {
		return original;
	}
	public void setOriginal(boolean original) {
		this.original = original;
	}
	public boolean isLyrics() {
		return lyrics;
	}
	public void setLyrics(boolean lyrics) {
		this.lyrics = lyrics;
	}
	public boolean isForced() {
		return forced;
	}
	public void setForced(boolean forced) {
		this.forced = forced;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getBps() {
		return bps;
	}
	public void setBps(int bps) {
		this.bps = bps;
	}
	
}
