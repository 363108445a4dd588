/*
 * Names one subtitle track by file name, language and an int index, as a plain bean whose index is
 * 0 until set.
 */
package com.jz.p5.model;

public class SubtitleTrack {
	private String fileName;
	private String language;
	private int index;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
}
