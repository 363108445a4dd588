/*
 * Holds one column description made of a String name, type and value plus an int length, all
 * stored and returned as set with no checks.
 */
package com.jz.p5.model;

public class DBColumn {
	private String name;
	private String type;
	/**
	 * Reads 0 when unset, so an unset length cannot be told apart from a length of 0.
	 */
	private int length;
	private String value;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
