/*
 * Runs the movie, TV, credit and genre clients and the image download against a local stub server
 * that serves a sample catalogue. The config is filled once with the stub's address and API paths,
 * and every test builds fresh clients from it.
 */
package com.jz.avu.service;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.avu.io.ImageUtil;
import com.jz.avu.model.TMDBCredit;
import com.jz.avu.model.TMDBMovie;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.model.TMDBTVSeason;
import com.jz.avu.parser.TMDBParser;
import com.jz.stubs.StubServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library's TMDB jobs, through the TMDB stand-in with the sample catalogue.
 */
class TMDBClientTest {

	static StubServer stub;
	static TMDBConfig cfg = new TMDBConfig();

	@BeforeAll
	static void startStub() throws Exception {
		// Port 0 is passed and the actual port is read back with getPort; the catalogue path is
		// relative to the working directory.
		stub = StubServer.start(0, "../stubs/catalogue/catalogue.json");
		String base = "http://localhost:" + stub.getPort();
		cfg.setApiKey("test-key");
		cfg.setApiBaseUrl(base);
		// Images come from the same stub under /t/p, so a download URL is this base plus a size
		// folder and a file name.
		cfg.setImageBaseUrl(base + "/t/p");
		cfg.setMovieSearchPath("/3/search/movie");
		cfg.setTvSearchPath("/3/search/tv");
		cfg.setTvPath("/3/tv");
		cfg.setGenreMoviePath("/3/genre/movie/list");
		cfg.setLanguage("en-US");
	}

	@AfterAll
	static void stopStub() {
		stub.stop();
	}

	@Test
	void searchesMoviesByNameAndByNameAndYear() {
		List<TMDBMovie> all = new TMDBMovieClient(cfg).searchMovieByName("Big Buck Bunny");
		assertEquals(2, all.size());
		assertEquals(101, all.get(0).getId());
		assertEquals("2008-05-30", all.get(0).getReleaseDate());
		assertEquals(List.of("Animation", "Comedy"), all.get(0).getGenres());
		assertEquals("/poster-101.jpg", all.get(0).getPosterPath());

		// Adding the year narrows the two name matches to the one from 2015.
		List<TMDBMovie> y2015 = new TMDBMovieClient(cfg).searchMovieByNameAndYear("Big Buck Bunny", "2015");
		assertEquals(1, y2015.size());
		assertEquals("Big Buck Bunny Returns", y2015.get(0).getTitle());
		assertTrue(new TMDBMovieClient(cfg).searchMovieByName("No Such Film").isEmpty());
	}

	@Test
	void searchesTVWithSeasonsAndEpisodes() {
		assertEquals(2, new TMDBTVClient(cfg).searchTVByName("Test Pattern Theater", false).size());
		// With the flag true, only one of the two matches comes back, and it carries its seasons
		// and episodes.
		List<TMDBTV> first = new TMDBTVClient(cfg).searchTVByName("Test Pattern Theater", true);
		assertEquals(1, first.size());

		TMDBTV tv = first.get(0);
		assertEquals(201, tv.getId());
		assertEquals(2, tv.getNumOfSeasons());
		assertEquals(5, tv.getNumOfEpisodes());
		assertEquals(List.of("Comedy"), tv.getGenres());
		// Seasons come in order, so index 1 is season 2.
		TMDBTVSeason s2 = tv.getSeasons().get(1);
		assertEquals(2, s2.getSeason());
		assertEquals(2, s2.getEpisodeCount());
		assertEquals("Return of the Bars", s2.getEpisodes().get(0).getName());
		assertEquals(2, s2.getEpisodes().get(0).getSeason());
		assertEquals(1, s2.getEpisodes().get(0).getNumber());
		// An id the catalogue lacks gives null.
		assertNull(new TMDBTVClient(cfg).searchTVById(999));
	}

	@Test
	void getsMovieAndTVCredits() {
		List<TMDBCredit> movie = new TMDBCreditClient(cfg).getMovieCredits(103);
		assertEquals(2, movie.size());
		assertEquals("Sintel", movie.get(0).getCharacter());
		assertEquals("/profile-1004.jpg", movie.get(0).getPoster());
		// The first credit has order 0, and its poster is the profile image path.
		assertEquals(0, movie.get(0).getOrder());
		assertEquals("Announcer", new TMDBCreditClient(cfg).getTVCredits(201).get(1).getCharacter());
	}

	@Test
	void readsTheMovieGenreList() {
		String json = new TMDBMovieClient(cfg).getMovieGenre();
		// Genre id 878 maps to "Science Fiction" in the catalogue's genre list.
		assertEquals("Science Fiction", new TMDBParser().readMovieGenre(json).getMovieGenreMap().get(878));
	}

	@Test
	void downloadsImages(@TempDir Path dir) throws Exception {
		Path poster = dir.resolve("poster.jpg");
		assertTrue(ImageUtil.saveFromURL(cfg.getImageBaseUrl() + "/w780/poster-101.jpg", poster.toString()));
		assertTrue(Files.size(poster) > 0);
		// The stub has no such image, so the download fails and saveFromURL returns false.
		assertFalse(ImageUtil.saveFromURL(cfg.getImageBaseUrl() + "/w780/missing.jpg", dir.resolve("m.jpg").toString()));
	}
}
