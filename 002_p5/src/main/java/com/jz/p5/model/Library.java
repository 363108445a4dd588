/*
 * Holds one library row as filled by LibraryMapper: an int id and four Strings for the name, path,
 * type and metadata path.
 */
package com.jz.p5.model;

public class Library {
	private int id;
	private String name;
	private String path;
	private String type;
	/**
	 * LibraryMapper fills this from the metadata_path column, and it is null when that column is
	 * SQL NULL.
	 */
	private String metaDataPath;
	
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
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMetaDataPath() {
		return metaDataPath;
	}
	public void setMetaDataPath(String metaDataPath) {
		this.metaDataPath = metaDataPath;
	}
	
}
