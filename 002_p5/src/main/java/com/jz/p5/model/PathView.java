/*
 * Mutable view of one directory listing: a list of Paths, a name, a metadata-directory flag and a
 * link to another PathView.
 */
package com.jz.p5.model;

import java.nio.file.Path;
import java.util.List;

public class PathView {
	/**
	 * Lets views form a chain that can be walked through getPreviousPath; the link stays null
	 * unless it is set.
	 */
	private PathView previousPath;
	private List<Path> list;
	private boolean isMetaDataDir;
	private String name;
	
	public PathView getPreviousPath() {
		return previousPath;
	}
	public void setPreviousPath(PathView previousPath) {
		this.previousPath = previousPath;
	}
	public List<Path> getList() {
		return list;
	}
	public void setList(List<Path> list) {
		this.list = list;
	}
	public boolean isMetaDataDir() {
		return isMetaDataDir;
	}
	public void setMetaDataDir(boolean isMetaDataDir) {
		this.isMetaDataDir = isMetaDataDir;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
