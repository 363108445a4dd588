/*
 * Drops the tables before each test so the server is uninitialised, then posts the setup form.
 * Missing fields are refused first; with valid fields the stub server refuses the activation, and
 * the server stays uninitialised.
 */
package com.jz.p5.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jz.p5.P5TestSupport;
import com.jz.p5.model.UIMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The first-run setup checks its fields, then the licence stand-in refuses the activation.
 */
class FirstRunTest extends P5TestSupport {

	@Autowired
	FirstRun fr;

	@BeforeEach
	void uninitialised() {
		mr.dropTables();
	}

	/**
	 * Posts /init with only these two fields, expects a redirect to /login and returns the error
	 * text of the flash message.
	 */
	private String initMessage(String movieLib, String pass) throws Exception {
		UIMessage m = (UIMessage) mvc.perform(post("/init").param("movieLib", movieLib).param("pass", pass))
				.andExpect(redirectedUrl("/login")).andReturn().getFlashMap().get("message");
		assertTrue(m.isError());
		return m.getMessage();
	}

	@Test
	void missingFieldsAreRefusedFirst() throws Exception {
		// An empty password with a valid folder gives both errors joined into one message.
		assertEquals("At leat one valid library path must be provided. Password for default user must be provided.",
				initMessage(dir("movies").toString(), ""));
		assertTrue(fr.isFirstRun());
	}

	@Test
	void licenceServerRefusesActivationAndServerStaysUninitialised() throws Exception {
		assertEquals("Error while activating the license.", initMessage(dir("movies").toString(), PASSWORD));
		assertTrue(fr.isFirstRun());
		// The server is still uninitialised, so the root page keeps redirecting.
		mvc.perform(get("/")).andExpect(status().isTemporaryRedirect());
	}
}
