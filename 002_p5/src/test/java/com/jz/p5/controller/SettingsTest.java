/*
 * Posts each settings action with the auth cookie on a database seeded before each test. The
 * effect is then checked in the config values, on disk, or through FirstRun.
 */
package com.jz.p5.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jz.p5.P5TestSupport;
import com.jz.p5.Settings;
import com.jz.p5.io.Xplorer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each settings action does what its name says.
 */
class SettingsTest extends P5TestSupport {

	@Autowired
	FirstRun fr;

	@BeforeEach
	void seeded() throws Exception {
		seed();
	}

	/**
	 * Takes name and value pairs in order; an odd count throws ArrayIndexOutOfBoundsException.
	 * Every action sent this way must redirect to /settings.
	 */
	private void postSettings(String... nameValues) throws Exception {
		var request = post("/settings").cookie(auth());
		for (int i = 0; i < nameValues.length; i += 2) {
			request.param(nameValues[i], nameValues[i + 1]);
		}
		mvc.perform(request).andExpect(redirectedUrl("/settings"));
	}

	@Test
	void localAuthCheckboxAndPathsAreSaved() throws Exception {
		// "off" alone saves false. Sending "off" together with "on" saves true, so the setting is
		// on whenever "on" is among the values.
		mvc.perform(post("/settings/localauth").cookie(auth()).param("localauth", "off"));
		assertEquals("false", mr.getConfigValue(Settings.AUTH_LOCAL));
		mvc.perform(post("/settings/localauth").cookie(auth()).param("localauth", "off", "on"));
		assertEquals("true", mr.getConfigValue(Settings.AUTH_LOCAL));
		mvc.perform(get("/settings").cookie(auth())).andExpect(model().attribute("localauth", true));

		mvc.perform(post("/settings/path").cookie(auth()).param("path", "/srv/converted").param("pathtype", "convert"));
		assertEquals("/srv/converted", mr.getConfigValue(Settings.CONVERT_DIR));
	}

	@Test
	void clearTranscodingDeletesTranscodedFiles() throws Exception {
		// Writes a segment file into the transcode folder under the application directory;
		// cleartranscoding must remove it.
		Path segment = Files.writeString(Path.of(Xplorer.getApplicationDirectory() + transcodeDir, "old.m4s"), "segment");
		postSettings("name", "cleartranscoding");
		assertFalse(Files.exists(segment));
	}

	@Test
	void initSendsTheServerBackToFirstRunAndShutdownGoesToShutdown() throws Exception {
		// Posted directly because shutdown redirects to /shutdown, not to the /settings that
		// postSettings expects.
		mvc.perform(post("/settings").cookie(auth()).param("name", "shutdown")).andExpect(redirectedUrl("/shutdown"));
		postSettings("name", "init");
		// After init the server is in first-run mode, and the home page answers with a 307
		// redirect.
		assertTrue(fr.isFirstRun());
		mvc.perform(get("/").cookie(auth())).andExpect(status().isTemporaryRedirect());
	}
}
