package com.jz.avu.process;

import com.jz.avu.Base;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs ffmpeg through Command. Setters store settings that each conversion then applies, and they
 * return this so calls can be chained.
 */
public class FFMpeg extends Command {
	/** Default ffmpeg h264 preset setting. */
	public static final String DEFAULT_H264_PRESET = "ultrafast";
	/** Default ffmpeg webm cpu-used setting. */
	public static final String DEFAULT_WEBM_CPU_USED = "4";

	/** Default ffmpeg h264 constant rate factor. */
	public static final String DEFAULT_H264_CRF = "22";

	/** Default ffmpeg webm constant quality. */
	public static final String DEFAULT_WEBM_CRF = "30";

	/** Default webm speed real time. */
	public static final String DEFAULT_WEBM_SPEED = "realtime";

	/** ffmpeg executable path. */
	private String ffmpegExePath = null;

	/** Constructor */
	public FFMpeg() {
		// The bare name only works if ffmpeg can be found on the PATH.
		this.ffmpegExePath = "ffmpeg";
	}

	/** Constructor */
	public FFMpeg(String exePath) {
		this.ffmpegExePath = exePath;
	}

	/** Information from running 'ffmpeg'. */
	private String info;

	/** ffmepg version. */
	private String version;

	/** ffmepg extra version. */
	private String extraVersion;

	/** Call message process call back API. */
	private CommandCallBack callBack;

	/** Flag To Enable libx264 Encoding. */
	private boolean isEnabledLibx264;

	/** Flag To Enable libx265 Encoding. */
	private boolean isEnabledLibx265;

	/** Flag if ffmpeg is built with GPL enabled. */
	private boolean isGPL;

	/** Print execution output inline. */
	private boolean printInline;

	/** Process name. */
	private String processName;

	/** Execution Mode. */
	private int mode;

	/** Time spent by the last conversion. */
	private long elapsedTime;

	/**
	 * Set Message call back API
	 * @param cb Message call back API
	 * @return Reference to the FFMpeg object.
	 */
	public FFMpeg setCallBack(CommandCallBack cb) {
		this.callBack = cb;
		return this;
	}

	/**
	 * Flag to Print Inline or not (useful for VERY long running processes).
	 * @param printInline true to enable printing of process output.
	 * @return Reference to the FFMpeg object.
	 */
	public FFMpeg setPrintInline(boolean printInline) {
		this.printInline = printInline;
		return this;
	}

	/**
	 * Set Process Name.
	 * @param processName The name of the 'process' to tag with log file.
	 * @return Reference to the FFMpeg object.
	 */
	public FFMpeg setProcessName(String processName) {
		this.processName = processName;
		return this;
	}

	/**
	 * Set run mode. (0=thread, 1=file i/o, 2=inherit i/o).
	 * @param mode 0=thread, 1=file i/o, 2=inherit i/o
	 * @return Reference to the FFMpeg object.
	 */
	public FFMpeg setMode(int mode) {
		// Negative modes fall back to thread mode. Values above 2 are kept, and execute answers
		// them with its invalid-mode message.
		if (mode < 0) {
			mode = 0;
		}

		this.mode = mode;
		return this;
	}

	/**
	 * Function to convert the given subtitle track and save it 
	 * in vtt format to given output file.
	 * @param inputFile Input video file with subtitles.
	 * @param outputFile Output VTT file with subtitles. 
	 * @param subtitleIndex Zero based index of the subtitle track.
	 * @return Message generated from ffmpeg execution.
	 */
	public String convertSubtitleToVTT(String inputFile, String outputFile, int subtitleIndex) {
		String cmd[] = null;
		String out = null;
		long start = Base.getStartTime();
		
		List<String> cmdList = new ArrayList<>();
		cmdList.add(ffmpegExePath);
		// With -y an existing output file is overwritten without a prompt that would wait on
		// stdin.
		cmdList.add("-y");
		cmdList.add("-hide_banner");
		cmdList.add("-i");
		cmdList.add(inputFile);
		cmdList.add("-map");
		// Selects the Nth subtitle stream of the first input. For example, index 1 gives "0:s:1",
		// the second subtitle track.
		cmdList.add("0:s:" + subtitleIndex);
		cmdList.add(outputFile);
		cmd = cmdList.toArray(new String[0]);

		console("Converting subtitle track: " + subtitleIndex);
		for(String arg : cmd) {
			System.out.print(arg + " ");
		}
		Base.newLine();
		
		out = execute(cmd, this.mode, this.printInline, this.processName, this.callBack);
		// Covers the whole run, because execute blocks until ffmpeg exits in every valid mode.
		elapsedTime = Base.getTimeElapsed(start);
		
		return out;
	}	
	
	/**
	 * Get Time elapsed by the last conversion.
	 * @return String elapsed time 'hh:mm:ss'.
	 */
	public String getTimeElapsed() {
		String duration = null;

		try {
			// Hours do not wrap at 24. For example, 3723500 ms gives 3723 s and "01:02:03".
			Duration d = Duration.ofMillis(elapsedTime);
			if (d != null) {
				long totalSeconds = d.getSeconds();
				long HH = totalSeconds / 3600;
				long MM = (totalSeconds % 3600) / 60;
				long SS = totalSeconds % 60;
				duration = String.format("%02d:%02d:%02d", HH, MM, SS);
			}
		}
		catch (Exception e) {
			duration = "";
		}

		return duration;
	}

	/**
	 * Method to get ffmpeg encoder information.
	 * @return ffmpeg encoder information.
	 */
	public String getInfo() {
		String cmd[] = {ffmpegExePath};
		// ffmpeg with no arguments prints its banner and build configuration. Thread mode is used
		// here so this output is captured whatever mode was set.
		String out = this.execute(cmd, EXE_MODE_THREAD, false, "ffmpeg-info", null);
		this.info = out;

		// Splitting on whitespace turns "ffmpeg version X ..." into tokens, and the token after
		// the first one that contains "version" becomes the version.
		String token[] = out.split("\\s+");
		boolean versionNextLine = false;
		boolean versionAlreadySet = false;
		for(String s : token) {
			if (s.contains("version")) {
				versionNextLine = true;
			} else if (versionNextLine && !versionAlreadySet) {
				this.version = s;
				versionNextLine = false;
				versionAlreadySet = true;
			}

			// These flags are only ever set to true, so a later call cannot clear them.
			if (s.contains("--enable-gpl")) {
				this.isGPL = true;
			}

			if (s.contains("--enable-libx264")) {
				this.isEnabledLibx264 = true;
			}

			if (s.contains("--enable-libx265")) {
				this.isEnabledLibx265 = true;
			}

			if (s.contains("--extra-version")) {
				// "--extra-version=abc" yields "abc". Only the part after the first "=" and before
				// any second "=" is kept.
				String ev[] = s.split("=");
				if (ev.length >= 2) {
					this.extraVersion = ev[1];
				}
			}
		}

		return out;
	}

	/**
	 * Method to get ffmepg version.
	 * @return ffmpeg version.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Method to get extra version information.
	 * @return ffmepg extra version..
	 */
	public String getExtraVersion() {
		return this.extraVersion;
	}

	/**
	 * Method to check if the ffmpeg supports GPL library.
	 * @return true if ffmpeg supports GPL library.
	 */
	public boolean isGPL() {
		return this.isGPL;
	}

	/**
	 * Method to Check if ffmpeg supports LIBX264 library.
	 * @return true if ffmpeg supports LIBX264 library.
	 */
	public boolean isEnabledLibx264() {
		return this.isEnabledLibx264;
	}

	/**
	 * Method to Check if ffmpeg supports LIBX265 library.
	 * @return true if ffmpeg supports LIBX265 library.
	 */
	public boolean isEnabledLibx265() {
		return this.isEnabledLibx265;
	}

	/**
	 * Generate Command.
	 * @param args List<String> command arguments.
	 * @return Command array, or null if no arguments are given.
	 */
	private String[] generateCommand(List<String> args) {
		String cmd[] = null;

		// Returns null for a null or empty list, so callers can tell that no command was built.
		if (args != null && !args.isEmpty()) {
			cmd = args.toArray(new String[0]);
		}

		return cmd;
	}
}
