package com.jz.avu.process;

import com.jz.avu.Base;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs an ffmpeg command that converts one video and one audio stream to H.264 in MP4.
 * The settings come from the chained setters.
 */
public class FFMpegH264 extends Command {
	/**
	 * Default H264 Codec to be like libx264.
	 */
	public static final String H264_CODEC = "libx264";

	/**
	 * H264 Preset for ULTRAFAST encoding.
	 */
	public static final String H264_PRESET_ULTRAFAST = "ultrafast";

	/**
	 * H264 Preset VERY FAST.
	 */
	public static final String H264_PRESET_VERYFAST = "veryfast";

	/**
	 * H264 Preset FAST.
	 */
	public static final String H264_PRESET_FAST = "fast";
	
	/** Mode Audio Stream will be stream copied. */
	public static final int AUDIO_MODE_COPY = 0;

	/** Mode Audio will be AAC at Stereo. */
	public static final int AUDIO_MODE_AAC_2 = 2;

	/** Mode Audio will be AAC at 5.1 Channels, 48000 Hertz. */
	public static final int AUDIO_MODE_AAC_6 = 6;


	/** Default ffmpeg h264 constant rate factor. */
	public static final String DEFAULT_H264_CRF = "22";

	/** ffmpeg executable path. */
	private String ffmpegExePath = null;

	/** Constructor */
	public FFMpegH264() {
		this.ffmpegExePath = "ffmpeg";
	}

	/** Constructor */
	public FFMpegH264(String exePath) {
		this.ffmpegExePath = exePath;
	}

	/** Information from running 'ffmpeg'. */
	private String info;

	/** Call message process call back API. */
	private CommandCallBack callBack;

	/** ffmepg version. */
	private String version;

	/** ffmepg extra version. */
	private String extraVersion;
	
	/** H264 Quality Measure. */
	private String crf;

	/** H264 Encode Preset. */
	private String preset;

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

	/** isCopyVideo. */
	private boolean isCopyVideo;
	
	/** Audio Mode: Copy or Resample to AAC. */
	private int audioMode;

	/** Time spent by the last conversion. */
	private long elapsedTime;

	/**
	 * Set Message call back API
	 * @param cb Message call back API
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setCallBack(CommandCallBack cb) {
		this.callBack = cb;
		return this;
	}

	/**
	 * Set H264 Encoding Quality Measure (CRF).
	 * @param crf CRF range is from 0 to 51. Lower the CRF higher the quality.
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setCRF(String crf) {
		this.crf = crf;
		return this;
	}

	/**
	 * Set H264 Encoding Quality Preset (e.g. libx264 ultrafast).
	 * @param preset Encoding Preset (e.g. ultrafast, veryfast, fast)
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setPreset(String preset) {
		this.preset = preset;
		return this;
	}

	/**
	 * Flag to Print Inline or not (useful for VERY long running processes).
	 * @param printInline true to enable printing of process output.
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setPrintInline(boolean printInline) {
		this.printInline = printInline;
		return this;
	}

	/**
	 * Set Process Name.
	 * @param processName The name of the 'process' to tag with log file.
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setProcessName(String processName) {
		this.processName = processName;
		return this;
	}

	/**
	 * Set run mode. (0=thread, 1=file i/o, 2=inherit i/o).
	 * @param mode 0=thread, 1=file i/o, 2=inherit i/o
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setMode(int mode) {
		if (mode < 0) {
			mode = 0;
		}

		this.mode = mode;
		return this;
	}

	/**
	 * Set Audio Mode: stream copy or resample to AAC.
	 * @param audioMode AUDIO_MODE_COPY, AUDIO_MODE_AAC_2 or AUDIO_MODE_AAC_6.
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setAudioMode(int audioMode) {
		this.audioMode = audioMode;
		return this;
	}

	/**
	 * Set Video Stream Copy. This is useful when we just need to change Audio Mode and retain the Video Stream.
	 * @param isCopyVideo  Flag to stream copy video.
	 * @return Reference to the FFMpegH264 object.
	 */
	public FFMpegH264 setCopyVideo(boolean isCopyVideo) {
		this.isCopyVideo = isCopyVideo;
		return this;
	}

	/**
	 * Function to convert the first video and audio streams
	 * to H.264/MP4 format for browser consumption.
	 * Use this method when there is only 1 video and audio stream in the file.
	 * @param inputFile Input video file.
	 * @param outputFile Output H264 MP4 Video File.
	 * @return Message generated from ffmpeg encoding.
	 */
	public String convertToH264(String inputFile, String outputFile) {
		// "0" and "0" select the first video stream and the first audio stream.
		return this.convertToH264(inputFile, outputFile, "0", "0");
	}

	/**
	 * Function to convert Video and Audio Stream Indices to H.264/MP4 format for browser consumption.
	 * Basically takes video stream and audio stream as parameters to convert
	 * these streams into Mp4 file. The output file generated will contain
	 * stream 0 as video and stream 1 as audio for best compatibility with
	 * browsers.
	 * @param inputFile Input Video File
	 * @param outputFile Output MP4 Video File
	 * @param videoStreamIndex Zero based index of Video stream to convert.
	 * @param audioStreamIndex Zero based index of Audio stream to convert.
	 * @return Message generated from ffmpeg encoding.
	 */
	public String convertToH264(String inputFile, String outputFile, String videoStreamIndex, String audioStreamIndex) {
		String cmd[] = null;
		long start = Base.getStartTime();
		
		List<String> cmdList = new ArrayList<>();
		cmdList.add(ffmpegExePath);
		cmdList.add("-y");
		cmdList.add("-hide_banner");
		cmdList.add("-i");
		cmdList.add(inputFile);
		cmdList.add("-map");
		// Only the two mapped streams reach the output, and the order of the maps puts video first
		// and audio second. Subtitles and other audio tracks are dropped.
		cmdList.add("0:v:" + videoStreamIndex);
		cmdList.add("-map");
		cmdList.add("0:a:" + audioStreamIndex);
		if (isCopyVideo) {
			// Stream copy skips re-encoding, so no filter is added here; ffmpeg cannot filter a
			// copied stream.
			cmdList.add("-c:v");
			cmdList.add("copy");
		}
		else {
			cmdList.add("-c:v");
			cmdList.add(FFMpegH264.H264_CODEC);
			// Forces 8-bit 4:2:0 pixels, which browsers decode widely, even when the source uses
			// another pixel format.
			cmdList.add("-vf");
			cmdList.add("format=yuv420p");
		}

		// When crf is unset, no -crf is passed and the encoder uses its own default.
		if (this.crf != null && this.crf.length() > 0) {
			cmdList.add("-crf");
			cmdList.add(this.crf);
		}
		
		// audioMode is 0 unless set, so audio is copied by default. Only unknown values fall
		// through to the stereo AAC default below.
		if (audioMode == AUDIO_MODE_COPY) {
			cmdList.add("-c:a");
			cmdList.add("copy");
		}
		else if (audioMode == AUDIO_MODE_AAC_2) {
			cmdList.add("-c:a");
			cmdList.add("aac");
			cmdList.add("-ac");
			cmdList.add("2");
		}
		else if (audioMode == AUDIO_MODE_AAC_6) {
			cmdList.add("-c:a");
			cmdList.add("aac");
			cmdList.add("-ac");
			cmdList.add("6");
			// The 48000 Hz sample rate is forced only for the six-channel mode.
			cmdList.add("-ar");
			cmdList.add("48000");
		}
		else {
			// AAC 2 as Default.
			cmdList.add("-c:a");
			cmdList.add("aac");
			cmdList.add("-ac");
			cmdList.add("2");
		}

		// A preset is always passed. It falls back to ultrafast when none is set.
		if (this.preset != null && this.preset.length() > 0) {
			cmdList.add("-preset");
			cmdList.add(this.preset);
		}
		else {
			cmdList.add("-preset");
			cmdList.add(FFMpegH264.H264_PRESET_ULTRAFAST);
		}

		// The output path has to be the last argument, after all output options.
		cmdList.add(outputFile);
		cmd = cmdList.toArray(new String[0]);

		console("Encode to h264 Command: ");
		// Arguments are joined with spaces and left unquoted, so this echo is for reading only.
		for (String arg : cmd) {
			System.out.print(arg + " ");
		}
		Base.newLine();

		String out = this.execute(cmd, this.mode, this.printInline, this.processName, this.callBack);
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

		// The token after the first one that contains "version" becomes the version. For example,
		// "ffmpeg version X ..." gives "X".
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
}
