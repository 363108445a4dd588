/*
 * Starts each test from an empty library, writes short clips into the movies or tv folders with
 * clip(), runs scan(), and checks rows, credits and metadata files. Scanning again after adding
 * files checks that a rescan keeps the stored rows and adds only what is new. A show without a
 * match, or a season without metadata, must not stop the rest of a TV scan.
 */
package com.jz.p5.task;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.p5.P5TestSupport;
import com.jz.p5.model.Movie;
import com.jz.p5.model.TV;
import com.jz.p5.model.TVEpisode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Library scans through the TMDB stand-in; a rescan adds only what is new.
 */
class LibraryScannerTest extends P5TestSupport {

	@BeforeEach
	void empty() throws Exception {
		emptyLibrary();
	}

	@Test
	void movieScanSavesRowsImagesCreditsAndRescanAddsOnlyNewFiles() throws Exception {
		// A three-second libx264/AAC clip; the codec h264 and duration 3 checked below are probed
		// from this file.
		clip(dir("movies").resolve("Big.Buck.Bunny.2008.mp4"), 3, false, "libx264", "aac");
		scan("movies");

		List<Movie> movies = mr.getMovies();
		assertEquals(1, movies.size());
		Movie m = movies.get(0);
		// 101 is the source id matched for this title; it also names the credits folder checked
		// below.
		assertEquals(101, m.getSourceId());
		assertEquals("Big Buck Bunny", m.getTitle());
		assertEquals("h264", m.getCodec());
		assertEquals(3, m.getDurationSeconds());
		assertEquals(List.of("Animation", "Comedy"), m.getGenres());
		assertEquals("aac", mr.getMovieAudioStreamsById(m.getId()).get(0).getCodec());
		assertEquals(2, mr.getCreditsByMovieId(101).size());
		Path meta = HOME.resolve("metadata/movies");
		assertTrue(Files.size(meta.resolve("Big.Buck.Bunny.2008-poster.jpg")) > 0);
		assertTrue(Files.size(meta.resolve("credits/101/Bunny Voice-poster.jpg")) > 0);
		// The probe result is saved in the metadata folder as the video's file name plus .json.
		assertTrue(Files.exists(meta.resolve("Big.Buck.Bunny.2008.mp4.json")));

		clip(dir("movies").resolve("Sintel.2010.mkv"), 3, false, "mpeg4", "ac3");
		scan("movies");
		// The rescan keeps Big Buck Bunny first and adds Sintel after it.
		assertEquals(List.of("Big Buck Bunny", "Sintel"), mr.getMovies().stream().map(Movie::getTitle).toList());
	}

	@Test
	void tvRescanAddsANewEpisodeToASeasonAlreadyStored() throws Exception {
		Path show = dir("tv/Test Pattern Theater");
		clip(show.resolve("Test.Pattern.Theater.S01E01.mp4"), 3, false, "libx264", "aac");
		scan("tv");

		TV tv = mr.getTV().get(0);
		assertEquals("Test Pattern Theater", tv.getName());
		assertEquals(1, mr.getSeasonsByTVId(tv.getId()).size());
		assertEquals(2, mr.getCreditsByTVId(201).size());

		clip(show.resolve("Test.Pattern.Theater.S01E02.mp4"), 3, false, "libx264", "aac");
		scan("tv");

		List<TVEpisode> episodes = mr.getEpisodesByTVIdAndSeason(tv.getId(), 1);
		assertEquals(List.of("Pilot", "Colour Bars"), episodes.stream().map(TVEpisode::getName).toList());
		// The S01E02 rescan adds to the stored season and does not create a second one.
		assertEquals(1, mr.getSeasonsByTVId(tv.getId()).size());
	}

	@Test
	void tvScanGoesOnPastAShowWithoutAMatchAndASeasonWithoutMetadata() throws Exception {
		// The folder "Mystery Show (2000)" ends with no show row, yet the scan still stores Test
		// Pattern Theater.
		clip(dir("tv/Mystery Show (2000)").resolve("Mystery.Show.S01E01.mp4"), 3, false, "libx264", "aac");
		Path show = dir("tv/Test Pattern Theater");
		clip(show.resolve("Test.Pattern.Theater.S01E01.mp4"), 3, false, "libx264", "aac");
		scan("tv");
		assertEquals(List.of("Test Pattern Theater"), mr.getTV().stream().map(TV::getName).toList());

		// No season 5 is stored for S05E01, yet S01E02 from the same scan is still added to season
		// 1.
		clip(show.resolve("Test.Pattern.Theater.S05E01.mp4"), 3, false, "libx264", "aac");
		clip(show.resolve("Test.Pattern.Theater.S01E02.mp4"), 3, false, "libx264", "aac");
		scan("tv");
		int id = mr.getTV().get(0).getId();
		assertEquals(List.of("Pilot", "Colour Bars"), mr.getEpisodesByTVIdAndSeason(id, 1).stream().map(TVEpisode::getName).toList());
		assertEquals(1, mr.getSeasonsByTVId(id).size());
	}
}
