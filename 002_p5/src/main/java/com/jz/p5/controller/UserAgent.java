/*
 * Turns a raw User-Agent header string into browser, operating system and device fields by running
 * it once through the ua_parser library. The constructor stores the string and calls parse, which
 * fills every derived field, so the getters and is-checks only read values fixed at construction.
 * Missing version parts are stored as "0", and the is-checks test lower-cased family names for a
 * substring.
 */
package com.jz.p5.controller;

import com.jz.p5.Base;

import ua_parser.Client;
import ua_parser.Parser;

public class UserAgent extends Base{
	private String userAgent;
	
	private String browser;
	private String browserMajorVer;
	private String browserMinorVer;
	
	private String os;
	private String osMajorVer;
	private String osMinorVer;
	
	private String device;

	/**
	 * parse must run here because nothing else sets the derived fields; without it every getter
	 * except getUserAgent would return null.
	 */
	public UserAgent(String userAgent) {
		this.userAgent = userAgent;
		parse();
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	private void parse() {
		Parser up = new Parser();
		Client client = up.parse(userAgent);
		
		browser = client.userAgent.family;
		// When the library finds no version part, the field gets "0" so callers always get a
		// string; for example, a null major with a minor of "5" is stored as "0" and "5".
		browserMajorVer = client.userAgent.major != null ? client.userAgent.major : "0";
		browserMinorVer = client.userAgent.minor != null ? client.userAgent.minor : "0";
		
		device = client.device.family;
		
		os = client.os.family;
		osMajorVer = client.os.major != null ? client.os.major : "0";
		osMinorVer = client.os.minor != null ? client.os.minor : "0";
	}

	public String getBrowser() {
		return browser;
	}

	public String getBrowserMajorVer() {
		return browserMajorVer;
	}

	public String getBrowserMinorVer() {
		return browserMinorVer;
	}

	public String getOs() {
		return os;
	}

	public String getOsMajorVer() {
		return osMajorVer;
	}

	public String getOsMinorVer() {
		return osMinorVer;
	}

	public String getDevice() {
		return device;
	}
	
	/**
	 * Lower-cases the browser family and checks for a substring, so a family of "Edge" or "Edge
	 * Mobile" gives true; a null family gives false.
	 */
	public boolean isBrowserEdge() {
		if (getBrowser() != null && getBrowser().toLowerCase().contains("edge")) {
			return true;
		}
		return false;
	}
	
	public boolean isBrowserSafari() {
		if (getBrowser() != null && getBrowser().toLowerCase().contains("safari")) {
			return true;
		}
		return false;
	}
	
	public boolean isBrowserChrome() {
		if (getBrowser() != null && getBrowser().toLowerCase().contains("chrome")) {
			return true;
		}
		return false;
	}
	
	public boolean isBrowserFireFox() {
		if (getBrowser() != null && getBrowser().toLowerCase().contains("firefox")) {
			return true;
		}
		return false;
	}
	
	/**
	 * This is the same substring test on the OS family; for example, "Windows" lower-cased
	 * contains "windows", so it returns true.
	 */
	public boolean isWindows() {
		if (getOs() != null && getOs().toLowerCase().contains("windows")) {
			return true;
		}
		return false;
	}
	
	public boolean isLinux() {
		if (getOs() != null && getOs().toLowerCase().contains("linux")) {
			return true;
		}
		return false;
	}
	
	public boolean isMac() {
		if (getOs() != null && getOs().toLowerCase().contains("mac")) {
			return true;
		}
		return false;
	}
	
	public boolean isIOS() {
		if (getOs() != null && getOs().toLowerCase().contains("ios")) {
			return true;
		}
		return false;
	}
	
	public boolean isAndroid() {
		if (getOs() != null && getOs().toLowerCase().contains("android")) {
			return true;
		}
		return false;
	}
	
}
