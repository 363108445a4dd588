/*
 * Plain holder for one file or directory entry: name, path, parent and extension, two flags, the
 * size, and creation, modification and access times. Most values come in two or three forms. No
 * setter derives one form from another, so whoever fills an item must keep them in step.
 */
package com.jz.p5.model;

import java.nio.file.attribute.FileTime;

public class PathItem {
	private String name;
	private String path;
	private String parentDirectory;
	private String extension;
	/**
	 * Both flags default to false until set.
	 */
	private boolean directory;
	private boolean absolutePath;
	/**
	 * A long, so sizes past the int limit of 2,147,483,647 bytes, about 2 GB, still fit.
	 */
	private long size;
	/**
	 * Text form of the size; nothing here computes it from size.
	 */
	private String sizeShort;
	/**
	 * Creation time as full text, short text and FileTime; FileTime is Comparable, so it orders
	 * items without parsing the text.
	 */
	private String creationDate;
	private String creationDateShort;
	private FileTime creationFileTime;
	private String modifiedDate;
	private String modifiedDateShort;
	/**
	 * The same three forms for the modification time.
	 */
	private FileTime modifiedFileTime;
	/**
	 * The access time has only a text form.
	 */
	private String accessedDate;
	private String attribute1;
	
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
	public String getParentDirectory() {
		return parentDirectory;
	}
	public void setParentDirectory(String parentDirectory) {
		this.parentDirectory = parentDirectory;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public boolean isDirectory() {
		return directory;
	}
	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
	public boolean isAbsolutePath() {
		return absolutePath;
	}
	public void setAbsolutePath(boolean absolutePath) {
		this.absolutePath = absolutePath;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getSizeShort() {
		return sizeShort;
	}
	public void setSizeShort(String sizeShort) {
		this.sizeShort = sizeShort;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getCreationDateShort() {
		return creationDateShort;
	}
	public void setCreationDateShort(String creationDateShort) {
		this.creationDateShort = creationDateShort;
	}
	public FileTime getCreationFileTime() {
		return creationFileTime;
	}
	public void setCreationFileTime(FileTime creationFileTime) {
		this.creationFileTime = creationFileTime;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getModifiedDateShort() {
		return modifiedDateShort;
	}
	public void setModifiedDateShort(String modifiedDateShort) {
		this.modifiedDateShort = modifiedDateShort;
	}
	public FileTime getModifiedFileTime() {
		return modifiedFileTime;
	}
	public void setModifiedFileTime(FileTime modifiedFileTime) {
		this.modifiedFileTime = modifiedFileTime;
	}
	public String getAccessedDate() {
		return accessedDate;
	}
	public void setAccessedDate(String accessedDate) {
		this.accessedDate = accessedDate;
	}
	public String getAttribute1() {
		return attribute1;
	}
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	
}
