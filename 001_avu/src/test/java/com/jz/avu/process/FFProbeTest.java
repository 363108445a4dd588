/*
 * Probes a generated clip and checks the parsed format, duration and per-stream fields. It then
 * round-trips an info block through a JSON file and shows that JSON missing format or streams is
 * not valid.
 */
package com.jz.avu.process;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.avu.ClipFixture;
import com.jz.avu.model.AVInfo;
import com.jz.avu.model.Info;
import com.jz.avu.parser.FFProbeJsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FFProbeTest {

	@TempDir
	Path dir;

	@Test
	void probesCodecsSizeDurationChannelsAndSubtitleLanguage() throws Exception {
		File clip = ClipFixture.makeClip(dir, "clip");
		FFProbe probe = new FFProbe();
		// The test expects isInstalled to be true once getInfo has run, so getInfo comes first.
		probe.getInfo();
		assertTrue(probe.isInstalled());

		FFProbeJsonParser parser = new FFProbeJsonParser().read(probe.video(clip.getPath()).getVideoJson());
		AVInfo avi = parser.getAVInfo();

		assertTrue(parser.isValid());
		assertEquals("matroska,webm", avi.getFormatName());
		// The clip lasts three seconds, so the duration is 3 and its formatted form is hours,
		// minutes and seconds.
		assertEquals(3, avi.getDuration());
		assertEquals("00:00:03", avi.getFormattedDuration());
		assertEquals("mpeg4", avi.getVideoInfoList().get(0).getCodecName());
		assertEquals(320, avi.getVideoInfoList().get(0).getWidth());
		assertEquals(240, avi.getVideoInfoList().get(0).getHeight());
		assertEquals("ac3", avi.getAudioInfoList().get(0).getCodecName());
		assertEquals(2, avi.getAudioInfoList().get(0).getChannels());
		assertEquals("eng", avi.getSubtitleInfoList().get(0).getLanguage());
	}

	@Test
	void infoIsAddedToAFileUpdatedAndReadBack() throws Exception {
		// The file holds only a format object. addInfoToFile returns a parser whose getJson holds
		// the JSON with the info added, and readInfo reads that back.
		Path file = Files.writeString(dir.resolve("probe.json"), "{\"format\":{\"duration\":\"1.0\"}}");
		Info info = new Info();
		info.setTitle("Sintel");
		info.setMpaa("PG");
		info.setGenre("Fantasy");
		String added = new FFProbeJsonParser().addInfoToFile(file.toString(), info).getJson();
		assertEquals("Sintel", new FFProbeJsonParser().readInfo(added).getAVInfo().getInfo().getTitle());

		info.setTitle("Sintel 2");
		// After the title changes, updateInfoFile rewrites the info in the same file, and all
		// three fields read back with the new title.
		Info read = new FFProbeJsonParser().readInfo(new FFProbeJsonParser().updateInfoFile(file.toString(), info).getJson()).getAVInfo().getInfo();
		assertEquals(List.of("Sintel 2", "PG", "Fantasy"), List.of(read.getTitle(), read.getMpaa(), read.getGenre()));
		// A file that does not exist leaves getJson null.
		assertNull(new FFProbeJsonParser().addInfoToFile(dir.resolve("missing.json").toString(), info).getJson());
	}

	@Test
	void jsonWithoutFormatOrStreamsIsNotValid() {
		// Each document lacks either format or streams, and both are judged not valid.
		assertFalse(new FFProbeJsonParser().read("{\"streams\":[]}").isValid());
		assertFalse(new FFProbeJsonParser().read("{\"format\":{\"duration\":\"1.0\"}}").isValid());
	}
}
