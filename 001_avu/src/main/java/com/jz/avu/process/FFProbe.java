/*
 * Wraps an ffprobe executable. format, streams and video each build a quiet, JSON-output command
 * for one file, run it through the inherited execute, keep the returned text in their own field
 * and return this so calls can chain. getInfo runs the executable with no arguments and scans the
 * output for the version and build flags. It fills the version, flag and installed fields that the
 * getters report, and those getters give null or false until getInfo has run.
 */
package com.jz.avu.process;

public class FFProbe extends Command {
	
	private String formatJson;
	private String streamsJson;
	private String videoJson;
	
	/**
	 * Executable name or path, placed first in every command array this class builds.
	 */
	private String ffProbeExePath;
	private String info;
	
	private String version;
	private String extraVersion;
	
	private boolean isEnabledLibx264;
	private boolean isEnabledLibx265;
	private boolean isGPL;
	
	/**
	 * getInfo sets this true once a version token is found and false when the output reports the
	 * program could not be run; otherwise it keeps its last value.
	 */
	private boolean isInstalled;
	
	public FFProbe() {
		
		ffProbeExePath = "ffprobe";
		
	}

	public FFProbe(String ffProbeExePath) {
		
		this.ffProbeExePath = ffProbeExePath;
		
	}
	
	public FFProbe format(String file) {
	       
       String[] cmd = {ffProbeExePath, "-v", "quiet", "-hide_banner", "-print_format", "json", "-show_format", file};
       
       formatJson = this.execute(cmd, EXE_MODE_THREAD, false, "FFProbe", null);
       
       return this;
		
	}
	
	public FFProbe streams(String file) {
	       
       String[] cmd = {ffProbeExePath, "-v", "quiet", "-hide_banner", "-print_format", "json", "-show_streams", file};
       
       streamsJson = this.execute(cmd, EXE_MODE_THREAD, false, "FFProbe", null);

       return this;
		
	}
	
	public FFProbe video(String file) {
	       
       // Requests format and streams in one run, so videoJson holds both sections that format and
       // streams would fetch separately.
       String[] cmd = {ffProbeExePath, "-v", "quiet", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", file};
       
       videoJson = this.execute(cmd, EXE_MODE_THREAD, false, "FFProbe", null);

       return this;
		
	}
	
	public String getInfo() {
		
       // Unlike the probe commands, this one carries no -v quiet or -hide_banner, so the banner
       // text with the version and configuration is what gets parsed below.
       String[] cmd = {ffProbeExePath};
       String out = this.execute(cmd, EXE_MODE_THREAD, false, "ffprobe-info", null);
       this.info = out;
       String[] tokens = out.split("\\s+");
       boolean versionNextLine = false;
       boolean versionAlreadySet = false;
       
       if (out != null) {
    	   
    	   // Output containing this phrase is taken to mean the executable could not be started,
    	   // so isInstalled is cleared and no parsing is done.
    	   if (out.toLowerCase().contains("cannot run program")) {
    		   
    		   isInstalled = false;
    		   return out;
    		   
    	   }
	       
	       //Split output based on whitespace. Version assumed to be on next token from "version"
	       for (String s : tokens) {
	    	   
	    	   // With tokens 'ffprobe', 'version', 'V', the token 'version' arms the flag and 'V'
	    	   // becomes version. Later tokens that contain 'version', such as
	    	   // '--extra-version=x', arm the flag again, but versionAlreadySet keeps the first
	    	   // value.
	    	   if (s.contains("version")) {
	    		   
	    		   versionNextLine = true;
	    		   
	    	   } else if (versionNextLine && !versionAlreadySet) {
	    		   
	    		   version = s;
	    		   versionNextLine = false;
	    		   versionAlreadySet = true;
	    		   
	    		   if (version != null && !version.isEmpty()) {
	    			   
	    			   isInstalled = true;
	    			   
	    		   }
	    		   
	    	   }
	    	   
	    	   // Flags are matched by substring within each token and are only ever set to true
	    	   // here, never reset by a later run.
	    	   if (s.contains("--enable-gpl")) {
	    		   
	    		   isGPL = true;
	    		   
	    	   }
	    	   
	    	   if (s.contains("--enable-libx264")) {
	    		   
	    		   isEnabledLibx264 = true;
	    		   
	    	   }
	    	   
	    	   if (s.contains("--enable-libx265")) {
	    		   
	    		   isEnabledLibx265 = true;
	    		   
	    	   }
	    	   
	    	   if (s.contains("--extra-version")) {
	    		   
	    		   // The token '--extra-version=abc' splits into '--extra-version' and 'abc',
	    		   // giving extraVersion 'abc'. A token without '=' leaves the field unchanged.
	    		   String[] ev = s.split("=");
	    		   
	    		   if (ev.length >= 2) {
	    			   
	    			   extraVersion = ev[1];
	    			   
	    		   }
	    		   
	    	   }
	    	   
		   }
	       
       }
       
       return out;
		
	}

	public String getFormatJson() {
		return formatJson;
	}

	public String getStreamsJson() {
		return streamsJson;
	}

	public String getVideoJson() {
		return videoJson;
	}

	public String getVersion() {
		return version;
	}

	public String getExtraVersion() {
		return extraVersion;
	}

	public boolean isGPL() {
		return isGPL;
	}

	public boolean isEnabledLibx264() {
		return isEnabledLibx264;
	}

	public boolean isEnabledLibx265() {
		return isEnabledLibx265;
	}
	
	public boolean isInstalled() {
		
		return isInstalled;
		
	}
	
	public void setInstalled(boolean isInstalled) {
		
		this.isInstalled = isInstalled;
		
	}

}
