/*
 * Carries operating-system details as five independent string properties with no validation or
 * derived values; each stays null until its setter runs.
 */
package com.jz.p5.system;

public class OS {
	private String family;
	private String version;
	private String build;
	private String code;
	private String info;
	
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getBuild() {
		return build;
	}
	public void setBuild(String build) {
		this.build = build;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
}
