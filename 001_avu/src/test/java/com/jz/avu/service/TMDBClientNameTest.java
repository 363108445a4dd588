/*
 * Checks the static helpers that split file and folder names into a search title, year, season and
 * episode.
 */
package com.jz.avu.service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TMDBClientNameTest {

	@Test
	void filesAndFoldersNameTheirSearch() {
		assertEquals("2010", TMDBClient.getYearFromName("Inception (2010)"));
		assertNull(TMDBClient.getYearFromName("Inception"));
		assertEquals("Inception", TMDBClient.getNameWithoutYear("Inception (2010)"));
		// A year after " - " is dropped, as is one in parentheses.
		assertEquals("Blade Runner", TMDBClient.getNameWithoutYear("Blade Runner - 1982"));
		assertEquals("Night Show", TMDBClient.getSearchableName("Night.Show"));
		assertEquals("02", TMDBClient.getSeasonFromName("Night.Show.S02E07.mkv"));
		assertEquals("07", TMDBClient.getEpisodeFromName("Night.Show.S02E07.mkv"));
		assertNull(TMDBClient.getSeasonFromName("Night.Show.mkv"));
		// A year one after the target passes; two after fails.
		assertTrue(TMDBClient.isYearInRange(2011, 2010));
		assertFalse(TMDBClient.isYearInRange(2012, 2010));
	}
}
