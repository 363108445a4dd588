package com.jz.avu;

import java.util.Properties;

/**
 * This class retrieves the ffmpeg path from
 * the configuration file "config.properties."
 */
public class Config extends Base {

	private static String CONFIG_FILE = "config.properties";
	private String ffmpegPath;

	
	public Config() {
		// The file is read relative to the working directory. A missing file or key leaves
		// ffmpegPath null.
		Properties props = loadProperties(CONFIG_FILE);
		if(props != null) {
			
			ffmpegPath = props.getProperty("ffmpeg.path");
		
		}
	}

	public String getFfmpegPath() {
		return ffmpegPath;
	}

	public void setFfmpegPath(String ffmpegPath) {
		this.ffmpegPath = ffmpegPath;
	}

	
}
