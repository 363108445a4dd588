/*
 * Boots the Spring app on an in-memory Derby database with MockMvc, starts the stub server when
 * the class loads, passes its port to the app, and keeps the library folders under one temp
 * directory. Tests call seed, emptyLibrary or scannedLibrary to reach the state they need, and use
 * the helpers to wait for background tasks and to get a valid auth cookie.
 */
package com.jz.p5;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.jz.p5.auth.AuthUtil;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.io.Xplorer;
import com.jz.p5.model.Movie;
import com.jz.p5.model.User;
import com.jz.stubs.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.FileSystemUtils;

/**
 * Runs the server on an in-memory database and seeds, through MetaDataRepository, the state
 * that the first-run wizard leaves after activation: schema, admin user, config and libraries.
 * The TMDB and licence stand-in runs with the sample catalogue.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:derby:memory:p5test;create=true", "transcode.dir=/target/transcode" })
@AutoConfigureMockMvc
public abstract class P5TestSupport {

	public static final String PASSWORD = "secret-pass";
	// Created when the class loads and shared by all subclasses; only its subfolders are ever
	// emptied here.
	public static final Path HOME = tempDir();
	// Started in a static initialiser, so it is already running before Spring reads stub.port.
	public static final StubServer STUB = startStub();

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected MetaDataRepository mr;
	@Autowired
	protected ThreadPoolTaskExecutor executor;
	@Value("${token.key}")
	protected String tokenKey;
	@Value("${transcode.dir}")
	protected String transcodeDir;

	// A static initialiser cannot throw checked exceptions, so the IOException is rethrown
	// unchecked.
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
		// The port is supplied through a method reference and read when the property is resolved.
		registry.add("stub.port", STUB::getPort);
	}

	// Creates the folder under HOME if needed and returns it; a folder that already exists is not
	// an error.
	protected static Path dir(String name) throws IOException {
		return Files.createDirectories(HOME.resolve(name));
	}

	/** Seeds an initialised server with empty Movies and TV libraries. */
	protected void seed() throws Exception {
		// Dropping and then creating the schema gives each seed a fresh database, whatever an
		// earlier test left behind.
		mr.dropTables();
		mr.createSchema();
		User user = new User();
		user.setUserName("admin");
		user.setEmail("admin@localhost");
		// The hash uses a fixed salt seed, so a test that looks up or logs in the user must hash
		// PASSWORD with the same seed.
		user.setPassword(PassCrypt.createHash(PASSWORD, PassCrypt.getSalt("Y2022")));
		user.setRole("admin");
		user.setStatus("STATUS_OK");
		mr.addUser(user);
		// Transcode output goes under the application directory plus transcode.dir,
		// "/target/transcode", not under HOME.
		mr.addConfig(Settings.TRANSCODE_DIR, Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + transcodeDir));
		mr.addConfig(Settings.CONVERT_DIR, dir("convert").toString());
		// The credits folder is created, and its parent, metadata/movies, is the path the library
		// records.
		mr.addLibrary("Movies", dir("movies").toString(), "movies", dir("metadata/movies/credits").getParent().toString());
		mr.addLibrary("TV", dir("tv").toString(), "tv", dir("metadata/tv/credits").getParent().toString());
		mr.addConfig(Settings.INIT, "false");
		mr.addConfig(Settings.PLAY_DIRECT, "false");
		mr.addConfig(Settings.AUTH_LOCAL, "true");
	}

	/** Makes a clip with ffmpeg titled "Rock & Röll": test pattern video and stereo tone, with French and English subtitles if asked. */
	protected static Path clip(Path file, int seconds, boolean subtitle, String videoCodec, String audioCodec) throws Exception {
		Files.createDirectories(file.getParent());
		// Both subtitle files are rewritten in HOME on every call, each holding one two-second
		// cue.
		Path srt = Files.writeString(HOME.resolve("sub.srt"), "1\n00:00:00,000 --> 00:00:02,000\nHello subtitle\n");
		Path fre = Files.writeString(HOME.resolve("fre.srt"), "1\n00:00:00,000 --> 00:00:02,000\nBonjour\n");
		// Inputs are numbered 0 video, 1 tone, 2 English SRT and 3 French SRT.
		List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error",
				"-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-i", srt.toString(), "-i", fre.toString(),
				"-map", "0:v", "-map", "1:a", "-metadata", "title=Rock & Röll"));
		if (subtitle) {
			// Mapping input 3 before input 2 makes French subtitle stream 0 and English stream 1,
			// and the language tags follow that order.
			cmd.addAll(List.of("-map", "3:s", "-map", "2:s", "-c:s", "srt", "-metadata:s:s:0", "language=fre", "-metadata:s:s:1", "language=eng"));
		}
		// -ac 2 forces stereo whatever the audio codec.
		cmd.addAll(List.of("-c:v", videoCodec, "-c:a", audioCodec, "-ac", "2", file.toString()));
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
			throw new IOException("ffmpeg could not make " + file);
		}
		return file;
	}

	/** Empties the library folders and the metadata, then seeds. */
	protected void emptyLibrary() throws Exception {
		// deleteRecursively returns false for a folder that is absent, so this also works on a
		// first run.
		for (String lib : new String[] { "movies", "tv", "metadata", "convert" }) {
			FileSystemUtils.deleteRecursively(HOME.resolve(lib));
		}
		// The transcode folder lies outside HOME, so it is removed separately.
		FileSystemUtils.deleteRecursively(Path.of(Xplorer.getApplicationDirectory() + transcodeDir));
		seed();
	}

	/** Seeds and scans a library of two movies and a TV episode: h264/aac MP4s and an MPEG-4/AC-3 MKV with a subtitle. */
	protected void scannedLibrary() throws Exception {
		emptyLibrary();
		clip(dir("movies").resolve("Big.Buck.Bunny.2008.mp4"), 3, false, "libx264", "aac");
		clip(dir("movies").resolve("Sintel.2010.mkv"), 3, true, "mpeg4", "ac3");
		// The episode sits in a show folder and runs 150 seconds, unlike the 3-second movies.
		clip(dir("tv/Test Pattern Theater").resolve("Test.Pattern.Theater.S01E01.mp4"), 150, false, "libx264", "aac");
		scan("movies");
		scan("tv");
	}

	protected void scan(String lib) throws Exception {
		// The redirect can come back before the background scan finishes, so awaitTasks follows.
		mvc.perform(get("/scan/" + lib).cookie(auth())).andExpect(redirectedUrl("/"));
		awaitTasks();
	}

	protected Movie movie(String title) {
		// orElseThrow makes a missing title fail with NoSuchElementException.
		return mr.getMovies().stream().filter(m -> m.getTitle().equals(title)).findFirst().orElseThrow();
	}

	/** Waits until the background tasks (scans, transcodes) have finished. */
	protected void awaitTasks() throws InterruptedException {
		// Sleeps at least once, in 100 ms steps, until no thread is busy and the queue is empty.
		do {
			Thread.sleep(100);
		} while (executor.getActiveCount() > 0 || !executor.getThreadPoolExecutor().getQueue().isEmpty());
	}

	/** The auth cookie the login hands out to the admin user. */
	protected Cookie auth() {
		// Built from the seeded admin row and signed with the configured token.key.
		User admin = mr.findUserByUserName("admin");
		return new Cookie("auth", AuthUtil.generateToken(tokenKey, "p5", admin.getEmail(), admin.getUserId(),
				admin.getFirstName(), admin.getLastName(), admin.getRole(), 60));
	}
}
