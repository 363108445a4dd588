/*
 * Holds one network entry, made of an int id, a name, a logo path and an origin country, all
 * stored and returned as set; TMDBTV keeps a list of these.
 */
package com.jz.avu.model;

public class TMDBNetwork {
	private int id;
	private String name;
	private String logoPath;
	private String originCountry;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getOriginCountry() {
		return originCountry;
	}
	public void setOriginCountry(String originCountry) {
		this.originCountry = originCountry;
	}
	
}
