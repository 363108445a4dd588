/*
 * Mutable settings holder with a movie library path, a TV library path and a list of library
 * names, all null until set.
 */
package com.jz.p5.model;

import java.util.List;

public class MetaDataConfig {
	private String movieLibraryPath;
	private String tvLibraryPath;
	private List<String> libraries;
	
	public String getMovieLibraryPath() {
		return movieLibraryPath;
	}
	public void setMovieLibraryPath(String movieLibraryPath) {
		this.movieLibraryPath = movieLibraryPath;
	}
	public String getTvLibraryPath() {
		return tvLibraryPath;
	}
	public void setTvLibraryPath(String tvLibraryPath) {
		this.tvLibraryPath = tvLibraryPath;
	}
	public List<String> getLibraries() {
		return libraries;
	}
	/**
	 * Keeps the caller's list object itself, not a copy.
	 */
	public void setLibraries(List<String> libraries) {
		this.libraries = libraries;
	}

}
