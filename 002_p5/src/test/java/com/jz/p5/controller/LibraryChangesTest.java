/*
 * Exercises the refresh and clean actions on a library scanned fresh before each test, checking
 * repository rows through mr and files under HOME. Refreshing a movie or show first lists or shows
 * the current match, then posts the chosen TMDB id. Afterwards the old source id's credits rows
 * and its credits folder must be gone, and the new source's data must be in place. Cleaning is
 * checked by deleting a movie file and posting /library/clean twice; the second run finds nothing
 * to remove.
 */
package com.jz.p5.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jz.avu.model.TMDBCredit;
import com.jz.avu.model.TMDBMovie;
import com.jz.p5.P5TestSupport;
import com.jz.p5.model.Movie;
import com.jz.p5.model.TV;
import com.jz.p5.model.TVEpisode;
import com.jz.p5.model.UIMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Refreshing metadata with another TMDB match, and cleaning rows of files gone from disk.
 */
class LibraryChangesTest extends P5TestSupport {

	/**
	 * Runs before every test so each one starts from the same scanned library, since these tests
	 * delete files and replace rows and images.
	 */
	@BeforeEach
	void library() throws Exception {
		scannedLibrary();
	}

	@Test
	void refreshMovieReplacesRowImagesAndCredits() throws Exception {
		Movie sintel = movie("Sintel");
		// The candidate list is read from the model attribute "movies". The cast is unchecked, so
		// a different element type would only fail when the ids are mapped.
		List<TMDBMovie> matches = (List<TMDBMovie>) mvc.perform(get("/refresh/movie").cookie(auth()).param("id", "" + sintel.getId()))
				.andReturn().getModelAndView().getModel().get("movies");
		// Both candidates are listed, including 103, Sintel's current source id, whose credits are
		// checked below; 105 is the one picked next.
		assertEquals(List.of(103, 105), matches.stream().map(TMDBMovie::getId).toList());

		// The redirect back to the movie page carries the file name as vid, so the same file stays
		// selected after the row is replaced.
		mvc.perform(get("/refresh/movie/update").cookie(auth()).param("id", "" + sintel.getId()).param("tmdbid", "105")
				.param("file", sintel.getFileName())).andExpect(redirectedUrl("/movie?id=" + sintel.getId() + "&vid=Sintel.2010.mkv"));

		// The same id is looked up again, so the refresh keeps the row's id while its title and
		// source change.
		Movie refreshed = mr.getMovieById(sintel.getId());
		assertEquals("Sintel: The Dragon Diaries", refreshed.getTitle());
		assertTrue(mr.getCreditsByMovieId(103).isEmpty());
		assertEquals(List.of("Dragon Keeper"), mr.getCreditsByMovieId(105).stream().map(TMDBCredit::getCharacter).toList());
		// Besides the rows, the old source's credits folder must be deleted from the metadata
		// tree.
		assertFalse(Files.exists(HOME.resolve("metadata/movies/credits/103")));
		// The poster is compared byte for byte with the catalogue image for 105. This shows the
		// poster named after the video file is overwritten and does not keep 103's image.
		assertArrayEquals(Files.readAllBytes(Path.of("../stubs/catalogue/images/poster-105.jpg")),
				Files.readAllBytes(HOME.resolve("metadata/movies/Sintel.2010-poster.jpg")));
	}

	@Test
	void refreshTVReplacesTheShowEvenWhileItIsBeingWatched() throws Exception {
		// The scanned library holds a single show matched to source 201, so index 0 is that show.
		TV tv = mr.getTV().get(0);
		TVEpisode e = mr.getEpisodesByTVId(tv.getId()).get(0);
		// Records a playback position of 20 on the first episode first, so the refreshes below
		// must replace a show that a continue-watching row still points into.
		mvc.perform(post("/api/tvcp").cookie(auth()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"episodeId\": " + e.getId() + ", \"timeIndex\": 20}")).andExpect(status().isOk());
		// The refresh page hands the show's current source id to its form as oldTVSourceId.
		mvc.perform(get("/refresh/tv").cookie(auth()).param("id", "" + tv.getId())).andExpect(status().isOk())
				.andExpect(model().attribute("oldTVSourceId", 201));

		assertTrue(Files.exists(HOME.resolve("metadata/tv/credits/201")));
		// Refreshing with 999 redirects to the same show page, and the next line checks that the
		// one show keeps its id.
		assertEquals("/tv?id=" + tv.getId(), refreshTV(tv.getId(), 999, 201));
		assertEquals(List.of(tv.getId()), mr.getTV().stream().map(TV::getId).toList());

		// Adds a second-season file to the show's folder before the switch to 202.
		clip(HOME.resolve("tv/Test Pattern Theater/Test.Pattern.Theater.S02E01.mp4"), 3, false, "libx264", "aac");
		String location = refreshTV(tv.getId(), 202, 201);

		// The show is read again because, after the switch, the redirect names the id of whichever
		// show now exists. Only one show is expected.
		TV kids = mr.getTV().get(0);
		assertEquals("/tv?id=" + kids.getId(), location);
		assertEquals("Test Pattern Theater Kids", kids.getName());
		assertEquals("First Steps", mr.getEpisodesByTVId(kids.getId()).get(0).getName());
		assertEquals(1, mr.getCreditsByTVId(202).size());
		assertTrue(mr.getCreditsByTVId(201).isEmpty());
		assertFalse(Files.exists(HOME.resolve("metadata/tv/credits/201")));

		// Switches back to 201, then refreshes 201 onto itself. Exactly 201's two credits must
		// remain and none of 202's, so a same-id refresh neither duplicates nor drops credits.
		refreshTV(kids.getId(), 201, 202);
		refreshTV(mr.getTV().get(0).getId(), 201, 201);
		assertEquals(List.of("Ada Pattern", "Tom Tone"), mr.getCreditsByTVId(201).stream().map(TMDBCredit::getName).sorted().toList());
		assertTrue(mr.getCreditsByTVId(202).isEmpty());
	}

	/**
	 * Posts the update form for the show in the "Test Pattern Theater" folder and returns the
	 * redirect target. MockMvc gives null here if the response was not a redirect.
	 */
	private String refreshTV(int id, int tmdbId, int oldSourceId) throws Exception {
		return mvc.perform(post("/refresh/tv/update").cookie(auth()).param("id", "" + id).param("tmdbid", "" + tmdbId)
				.param("oldSourceId", "" + oldSourceId).param("folder", "Test Pattern Theater")).andReturn().getResponse().getRedirectedUrl();
	}

	@Test
	void cleanDeletesRowsOfFilesGoneFromDisk() throws Exception {
		// Removes Sintel's file from disk but leaves its row, which is the case /library/clean
		// looks for.
		Files.delete(Path.of(movie("Sintel").getFilePath()));
		// The result message travels in the flash map because the action redirects to "/".
		UIMessage m = (UIMessage) mvc.perform(post("/library/clean").cookie(auth())).andExpect(redirectedUrl("/"))
				.andReturn().getFlashMap().get("message");
		assertEquals("Cleaned 1 missing/deleted movies", m.getMessage());
		assertEquals(List.of("Big Buck Bunny"), mr.getMovies().stream().map(Movie::getTitle).toList());
		// Cleaning the movie also removes its credits rows under source id 103.
		assertTrue(mr.getCreditsByMovieId(103).isEmpty());

		// A second clean with nothing missing reports the library as up to date instead of a count
		// of zero.
		m = (UIMessage) mvc.perform(post("/library/clean").cookie(auth())).andReturn().getFlashMap().get("message");
		assertEquals("Library is up-to-date.", m.getMessage());
	}
}
