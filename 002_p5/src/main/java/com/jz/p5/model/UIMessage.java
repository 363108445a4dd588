/*
 * Carries message text with separate error and info flags. Nothing stops both flags being true or
 * both false.
 */
package com.jz.p5.model;

public class UIMessage {
	private boolean error;
	private boolean info;
	private String message;
	
	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public boolean isInfo() {
		return info;
	}
	public void setInfo(boolean info) {
		this.info = info;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
