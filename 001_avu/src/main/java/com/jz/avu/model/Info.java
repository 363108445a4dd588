/*
 * Holds descriptive details that can be attached to an AVInfo through its setInfo: text fields, a
 * year and a FileTime, each stored and returned exactly as given with no checks.
 */
package com.jz.avu.model;

import java.nio.file.attribute.FileTime;

public class Info {
	private String title;
	private String description;
	private String rating;
	/**
	 * Reads 0 when unset, because an int cannot be null.
	 */
	private int year;
	private String mpaa;
	private String genre;
	/**
	 * A String, unlike the numeric duration on AVInfo, and nothing here keeps the two in step.
	 */
	private String duration;
	private String poster;
	private String banner;
	private String background;
	/**
	 * A java.nio.file.attribute.FileTime that is null until setFileTime is called, after which
	 * getFileTime returns that same object.
	 */
	private FileTime fileTime;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getMpaa() {
		return mpaa;
	}
	public void setMpaa(String mpaa) {
		this.mpaa = mpaa;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public FileTime getFileTime() {
		return fileTime;
	}
	public void setFileTime(FileTime fileTime) {
		this.fileTime = fileTime;
	}
	
}
