/*
 * Makes one MKV clip before all tests and converts it three ways: to an H.264/AAC MP4 that is
 * checked by probing the output, to an HLS playlist with its segment file, and to a WebVTT
 * subtitle. All outputs land in the same static temp directory as the clip.
 */
package com.jz.avu.process;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.avu.ClipFixture;
import com.jz.avu.model.AVInfo;
import com.jz.avu.parser.FFProbeJsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FFMpegTest {

	@TempDir
	static Path dir;
	static File clip;

	@BeforeAll
	static void makeClip() throws Exception {
		clip = ClipFixture.makeClip(dir, "clip");
	}

	@Test
	void convertsToH264Mp4WithAac() {
		String out = dir.resolve("clip.mp4").toString();
		new FFMpegH264().setAudioMode(FFMpegH264.AUDIO_MODE_AAC_2).convertToH264(clip.getPath(), out);

		// The output is probed and parsed the same way as any input, so the codec checks also go
		// through FFProbe and FFProbeJsonParser.
		AVInfo avi = new FFProbeJsonParser().read(new FFProbe().video(out).getVideoJson()).getAVInfo();
		assertEquals("h264", avi.getVideoInfoList().get(0).getCodecName());
		assertEquals("aac", avi.getAudioInfoList().get(0).getCodecName());
		assertEquals(2, avi.getAudioInfoList().get(0).getChannels());
	}

	@Test
	void convertsToHlsPlaylistAndSegments() throws Exception {
		String playlist = dir.resolve("clip.m3u8").toString();
		new FFMpegHLS().setAudioMode(FFMpegHLS.AUDIO_MODE_AAC_2).convertToHLS(clip.getPath(), playlist);

		String m3u8 = Files.readString(Path.of(playlist));
		assertTrue(m3u8.startsWith("#EXTM3U"));
		assertTrue(m3u8.contains("#EXT-X-ENDLIST"));
		assertTrue(m3u8.contains("clip.m4s"));
		assertTrue(Files.size(dir.resolve("clip.m4s")) > 0);
	}

	@Test
	void convertsSubtitleToWebVtt() throws Exception {
		String vtt = dir.resolve("clip_eng_0.vtt").toString();
		// Index 0 picks the clip's only subtitle stream, the English one.
		new FFMpeg().convertSubtitleToVTT(clip.getPath(), vtt, 0);

		String text = Files.readString(Path.of(vtt));
		assertTrue(text.startsWith("WEBVTT"));
		assertTrue(text.contains("Hello subtitle"));
	}
}
