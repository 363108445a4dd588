/*
 * Checks the request gate in both states. With no tables, every page redirects to /login, which
 * shows the setup form. Once seeded, /login shows the sign-in form and pages need a valid auth
 * cookie, while /stream needs none. The refused login and the stored password hash are also
 * covered.
 */
package com.jz.p5.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;
import static org.hamcrest.Matchers.*;

import com.jz.p5.P5TestSupport;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.model.UIMessage;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.test.web.servlet.MvcResult;

/**
 * The gate, the sign-in screen and the expired login.
 */
class GateTest extends P5TestSupport {

	@Test
	void uninitialisedServerSendsEveryPageToTheFirstRunForm() throws Exception {
		// With no tables, the server counts as uninitialised.
		mr.dropTables();
		mvc.perform(get("/")).andExpect(status().isTemporaryRedirect()).andExpect(header().string("Location", "/login"));
		mvc.perform(get("/stream").param("id", "-1")).andExpect(status().isTemporaryRedirect());
		mvc.perform(get("/login")).andExpect(status().isOk())
				.andExpect(content().string(containsString("action=\"/init\"")))
				.andExpect(content().string(containsString("name=\"movieLib\"")));
	}

	@Test
	void initialisedServerShowsLoginAndLetsOnlyValidCookiesThrough() throws Exception {
		seed();
		mvc.perform(get("/login")).andExpect(status().isOk())
				.andExpect(content().string(containsString("action=\"/login\"")))
				.andExpect(content().string(not(containsString("action=\"/init\""))));
		// No cookie and a malformed cookie both redirect; the seeded admin's cookie gets 200 even
		// for an image that does not exist.
		mvc.perform(get("/img/none.jpg").param("lib", "Movies")).andExpect(status().isTemporaryRedirect());
		mvc.perform(get("/img/none.jpg").param("lib", "Movies").cookie(new Cookie("auth", "not-a-token"))).andExpect(status().isTemporaryRedirect());
		mvc.perform(get("/img/none.jpg").param("lib", "Movies").cookie(auth())).andExpect(status().isOk());
	}

	@Test
	void streamPassesWithoutCookie() throws Exception {
		seed();
		// Ten bytes, so each offset matches its digit.
		Path video = Files.write(dir("videos").resolve("v.mp4"), "0123456789".getBytes());
		// Range 2-5 is inclusive: four bytes, "2345", with 10 as the total in Content-Range; no
		// cookie is sent.
		mvc.perform(get("/stream").param("fileName", video.toString()).param("id", "-1").header("Range", "bytes=2-5"))
				.andExpect(status().isPartialContent())
				.andExpect(header().string("Content-Range", "bytes 2-5/10"))
				.andExpect(content().string("2345"));
	}

	@Test
	void loginAnswersThatTheBetaHasExpired() throws Exception {
		seed();
		// Even the right password gets the expired message and no auth cookie.
		MvcResult r = mvc.perform(post("/login").param("username", "admin").param("pass", PASSWORD))
				.andExpect(redirectedUrl("/login")).andReturn();
		UIMessage m = (UIMessage) r.getFlashMap().get("message");
		assertTrue(m.isError());
		assertEquals("The beta copy of the Play5 server has expired. Please download the latest copy.", m.getMessage());
		assertNull(r.getResponse().getCookie("auth"));
	}

	@Test
	void storedHashMatchesTheRetypedPasswordOnly() throws Exception {
		seed();
		// This is the same salt seed that seed() uses, so hashing PASSWORD reproduces the stored
		// hash and finds the row; a wrong password matches no row, and the lookup throws.
		byte[] salt = PassCrypt.getSalt("Y2022");
		assertEquals("admin", mr.findUserByUserNamePass("admin", PassCrypt.createHash(PASSWORD, salt)).getUserName());
		assertThrows(EmptyResultDataAccessException.class,
				() -> mr.findUserByUserNamePass("admin", PassCrypt.createHash("wrong-pass", salt)));
	}
}
