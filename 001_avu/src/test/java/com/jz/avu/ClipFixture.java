/*
 * Writes a one-cue SRT next to the clip, then has ffmpeg mux a generated three-second test
 * pattern, a sine tone and that subtitle into an MKV, returning the file or throwing IOException
 * when ffmpeg exits non-zero.
 */
package com.jz.avu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes a short test clip with ffmpeg: MPEG-4 video, stereo AC-3 audio and an English subtitle stream.
 */
public class ClipFixture {

	public static File makeClip(Path dir, String name) throws IOException, InterruptedException {
		Path srt = dir.resolve(name + ".srt");
		Files.writeString(srt, "1\n00:00:00,000 --> 00:00:01,500\nHello subtitle\n");
		File clip = dir.resolve(name + ".mkv").toFile();
		// Input 0 is the video, 1 the tone and 2 the SRT; each -map takes one stream from one of
		// them.
		Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error",
				"-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=25",
				"-f", "lavfi", "-i", "sine=frequency=440:duration=3",
				"-i", srt.toString(),
				"-map", "0:v", "-map", "1:a", "-map", "2:s",
				"-c:v", "mpeg4", "-c:a", "ac3", "-ac", "2", "-c:s", "srt",
				"-metadata:s:s:0", "language=eng", clip.getPath())
				.inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("ffmpeg could not make the test clip");
		}
		return clip;
	}
}
