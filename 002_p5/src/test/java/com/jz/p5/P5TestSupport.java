package com.jz.p5;

import com.jz.p5.auth.AuthUtil;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.model.User;
import com.jz.stubs.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Runs the server on an in-memory database and seeds, through MetaDataRepository, the state
 * that the first-run wizard leaves after activation: schema, admin user, config and libraries.
 * The TMDB and licence stand-in runs with the sample catalogue.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:derby:memory:p5test;create=true")
@AutoConfigureMockMvc
public abstract class P5TestSupport {

	public static final String PASSWORD = "secret-pass";
	public static final Path HOME = tempDir();
	public static final StubServer STUB = startStub();

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected MetaDataRepository mr;
	@Autowired
	protected ThreadPoolTaskExecutor executor;
	@Value("${token.key}")
	protected String tokenKey;

	private static Path tempDir() {
		try {
			return Files.createTempDirectory("p5test");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static StubServer startStub() {
		try {
			return StubServer.start(0, "../stubs/catalogue/catalogue.json");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@DynamicPropertySource
	static void stubPort(DynamicPropertyRegistry registry) {
		registry.add("stub.port", STUB::getPort);
	}

	protected static Path dir(String name) throws IOException {
		return Files.createDirectories(HOME.resolve(name));
	}

	/** Seeds an initialised server with empty Movies and TV libraries. */
	protected void seed() throws Exception {
		mr.dropTables();
		mr.createSchema();
		User user = new User();
		user.setUserName("admin");
		user.setEmail("admin@localhost");
		user.setPassword(PassCrypt.createHash(PASSWORD, PassCrypt.getSalt("Y2022")));
		user.setRole("admin");
		user.setStatus("STATUS_OK");
		mr.addUser(user);
		mr.addConfig(Settings.TRANSCODE_DIR, dir("transcode").toString());
		mr.addConfig(Settings.CONVERT_DIR, dir("convert").toString());
		mr.addLibrary("Movies", dir("movies").toString(), "movies", dir("metadata/movies/credits").getParent().toString());
		mr.addLibrary("TV", dir("tv").toString(), "tv", dir("metadata/tv/credits").getParent().toString());
		mr.addConfig(Settings.INIT, "false");
		mr.addConfig(Settings.PLAY_DIRECT, "false");
		mr.addConfig(Settings.AUTH_LOCAL, "true");
	}

	/** Makes a 3 second 320x240 clip with ffmpeg, with the given video and audio codecs. */
	protected static Path clip(Path file, String videoCodec, String audioCodec) throws Exception {
		Files.createDirectories(file.getParent());
		Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=320x240",
				"-f", "lavfi", "-i", "sine=duration=3", "-c:v", videoCodec, "-c:a", audioCodec, "-ac", "2", file.toString())
				.inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("ffmpeg could not make " + file);
		}
		return file;
	}

	/** Waits until the background tasks (scans, transcodes) have finished. */
	protected void awaitTasks() throws InterruptedException {
		do {
			Thread.sleep(100);
		} while (executor.getActiveCount() > 0 || !executor.getThreadPoolExecutor().getQueue().isEmpty());
	}

	/** The auth cookie the login hands out to the admin user. */
	protected Cookie auth() {
		User admin = mr.findUserByUserName("admin");
		return new Cookie("auth", AuthUtil.generateToken(tokenKey, "p5", admin.getEmail(), admin.getUserId(),
				admin.getFirstName(), admin.getLastName(), admin.getRole(), 60));
	}
}
