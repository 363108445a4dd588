/*
 * Starts a full application on a random port with its own in-memory Derby database. It then
 * creates the schema, an admin user and an INIT value of false. Next it requests /shutdown over
 * real HTTP with a signed auth token and checks the page text. Finally it polls until the context
 * stops being active.
 */
package com.jz.p5.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.p5.Play5Application;
import com.jz.p5.Settings;
import com.jz.p5.auth.AuthUtil;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.model.User;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * GET /shutdown stops the server through the actuator. The server runs on its own port here,
 * since the shutdown closes it.
 */
class ShutdownTest {

	@Test
	void shutdownStopsTheServer() throws Exception {
		// Port 0 lets the system pick a free port. The separate in-memory database name keeps this
		// context's data apart from other contexts.
		ConfigurableApplicationContext context = SpringApplication.run(Play5Application.class, "--server.port=0",
				"--spring.datasource.url=jdbc:derby:memory:p5shutdown;create=true");
		MetaDataRepository mr = context.getBean(MetaDataRepository.class);
		mr.createSchema();
		User user = new User();
		user.setUserName("admin");
		user.setPassword(PassCrypt.createHash("pass", PassCrypt.getSalt("Y2022")));
		user.setRole("admin");
		user.setStatus("STATUS_OK");
		mr.addUser(user);
		// Sets INIT to false in the config before the request, the opposite of the first-run state
		// the init action leads to.
		mr.addConfig(Settings.INIT, "false");
		// Signed with the key from this context's token.key property so that the running server
		// accepts it.
		String token = AuthUtil.generateToken(context.getEnvironment().getProperty("token.key"), "p5", null,
				mr.findUserByUserName("admin").getUserId(), null, null, "admin", 10);
		int port = ((WebServerApplicationContext) context).getWebServer().getPort();

		HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/shutdown"))
				.header("Cookie", "auth=" + token).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(page.body().contains("The server is shutting down."));
		// Polls at most 50 times, 100 ms apart, so the test waits about five seconds for the
		// shutdown.
		for (int i = 0; i < 50 && context.isActive(); i++) {
			Thread.sleep(100);
		}
		assertFalse(context.isActive());
	}
}
