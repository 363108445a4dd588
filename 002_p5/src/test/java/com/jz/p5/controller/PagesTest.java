/*
 * Drives the application's pages through MockMvc, checking model attributes, rendered HTML, flash
 * attributes, redirects and streamed bytes. Most requests go through as(), which adds the auth
 * cookie and a desktop browser User-Agent. The library is scanned only by whichever test runs
 * first, so all tests share its rows and files. Rows a test adds, such as the guest user or play
 * positions, stay for the tests that follow. The test that adds an extra movie deletes it in a
 * finally block. Work started in the background, such as transcodes and conversions, is awaited
 * with awaitTasks before its output is checked.
 */
package com.jz.p5.controller;

import static org.hamcrest.Matchers.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jz.p5.P5TestSupport;
import com.jz.p5.auth.AuthUtil;
import com.jz.p5.model.Movie;
import com.jz.p5.model.PathItem;
import com.jz.p5.model.SubtitleTrack;
import com.jz.p5.model.TVEpisode;
import com.jz.p5.model.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The pages' jobs on a scanned library, through the real controller and templates.
 */
class PagesTest extends P5TestSupport {

	/**
	 * A desktop Chrome User-Agent sent with every request made through as(); the system page is
	 * expected to show it as Chrome 120.
	 */
	static final String CHROME = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
	/**
	 * Static because JUnit creates a new instance for each test method; an instance field would
	 * trigger a rescan before every test.
	 */
	static boolean scanned;
	/**
	 * Gives raw SQL reads, used to see every user's movie_current_play row at once.
	 */
	@Autowired
	JdbcTemplate jdbc;

	@BeforeEach
	void library() throws Exception {
		if (!scanned) {
			scannedLibrary();
			scanned = true;
		}
	}

	/**
	 * Authenticates the request and makes it look like a browser. The /stream and /transcode
	 * requests further down are sent without it.
	 */
	private MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder request) {
		return request.cookie(auth()).header("User-Agent", CHROME);
	}

	/**
	 * Fails unless the page answers 200, then returns the named model attribute, or null if the
	 * model lacks it.
	 */
	private Object modelOf(MockHttpServletRequestBuilder request, String name) throws Exception {
		return mvc.perform(as(request)).andExpect(status().isOk()).andReturn().getModelAndView().getModel().get(name);
	}

	/**
	 * The first episode of the first show; which one that is depends on the order the repository
	 * returns.
	 */
	private TVEpisode episode() {
		return mr.getEpisodesByTVId(mr.getTV().get(0).getId()).get(0);
	}

	@Test
	void signOutClearsTheCookieAndReturnsToLogin() throws Exception {
		MvcResult r = mvc.perform(as(get("/signout"))).andExpect(redirectedUrl("/login")).andReturn();
		// Sign-out overwrites the auth cookie with a max age of 0 and no value, which makes the
		// browser drop it.
		assertEquals(0, r.getResponse().getCookie("auth").getMaxAge());
		assertNull(r.getResponse().getCookie("auth").getValue());
	}

	@Test
	void homeShowsLatestMoviesAndShows() throws Exception {
		mvc.perform(as(get("/"))).andExpect(status().isOk())
				.andExpect(content().string(containsString("Big Buck Bunny")))
				.andExpect(content().string(containsString("Sintel")))
				.andExpect(content().string(containsString("Test Pattern Theater")));
	}

	@Test
	void browseSortsMoviesAndCountsShows() throws Exception {
		// With o2=1 the movies come back Sintel first, then Big Buck Bunny.
		List<?> byTitle = (List<?>) modelOf(get("/browse/movies").param("o2", "1"), "movielist");
		assertEquals(List.of("Sintel", "Big Buck Bunny"), byTitle.stream().map(m -> ((Movie) m).getTitle()).toList());
		// Without o2 the page still reports o2 as "1", so that is its default; count is the number
		// of movies.
		mvc.perform(as(get("/browse/movies"))).andExpect(model().attribute("count", 2)).andExpect(model().attribute("o2", "1"));
		mvc.perform(as(get("/browse/tv"))).andExpect(model().attribute("count", 1))
				.andExpect(content().string(containsString("Test Pattern Theater")));
	}

	@Test
	void movieShowsDetailsCreditsAndFormat() throws Exception {
		Movie m = movie("Big Buck Bunny");
		// playDirect is the string "false" for this MP4. Credit image links are URL-encoded, and
		// the & in their query is escaped as &amp; in the HTML.
		mvc.perform(as(get("/movie").param("id", "" + m.getId()).param("vid", m.getFileName()))).andExpect(status().isOk())
				.andExpect(model().attribute("playDirect", "false"))
				.andExpect(content().string(containsString("A large and lovable rabbit")))
				.andExpect(content().string(containsString("Squirrel Voice")))
				.andExpect(content().string(containsString("/img/credit/Bunny%20Voice-poster.jpg?lib=Movies&amp;id=101")));
		// /media reports the codec and frame size probed from the file, here the 160x120 test
		// clip.
		mvc.perform(as(get("/media").param("id", "" + m.getId()).param("vid", m.getFileName()))).andExpect(status().isOk())
				.andExpect(content().string(containsString("h264")))
				.andExpect(content().string(containsString("160x120")));
	}

	@Test
	void tvShowsSeasonsEpisodesAndOneEpisode() throws Exception {
		int id = mr.getTV().get(0).getId();
		mvc.perform(as(get("/tv").param("id", "" + id))).andExpect(status().isOk())
				.andExpect(content().string(containsString("Season 1")))
				.andExpect(content().string(containsString("Tom Tone")));
		mvc.perform(as(get("/tv/episodes").param("id", "" + id).param("season", "1"))).andExpect(status().isOk())
				.andExpect(content().string(containsString("1. Pilot")));
		mvc.perform(as(get("/tv/episode").param("id", "" + episode().getId()).param("tvid", "" + id).param("season", "1")))
				.andExpect(status().isOk()).andExpect(content().string(containsString("S1E1 Pilot")));
	}

	@Test
	void libraryShowsAndAddsPaths() throws Exception {
		// Adding HOME as a path redirects back to /library, which then lists HOME and its movies
		// folder.
		mvc.perform(as(post("/library/add").param("path", HOME.toString()))).andExpect(redirectedUrl("/library"));
		mvc.perform(as(get("/library"))).andExpect(content().string(containsString("Path " + HOME)))
				.andExpect(content().string(containsString(HOME.resolve("movies").toString())));
		// Setting /elsewhere as the movie library yields an error flash message instead of being
		// saved silently.
		mvc.perform(as(post("/library/movie/add").param("movieLib", "/elsewhere")))
				.andExpect(flash().attribute("message", hasProperty("error", is(true))));
	}

	@Test
	void imagesComeFromTheMetadataFolders() throws Exception {
		// Posters are served from the metadata folder; the expected bytes are the catalogue image
		// for source 101.
		byte[] poster = Files.readAllBytes(Path.of("../stubs/catalogue/images/poster-101.jpg"));
		mvc.perform(as(get("/img/Big.Buck.Bunny.2008-poster.jpg").param("lib", "Movies")))
				.andExpect(content().contentType(MediaType.IMAGE_JPEG)).andExpect(content().bytes(poster));
		// Credit images use the library and the show's source id to locate the person's image
		// under that source.
		mvc.perform(as(get("/img/credit/Tom Tone-poster.jpg").param("lib", "TV").param("id", "201")))
				.andExpect(status().isOk()).andExpect(content().contentType(MediaType.IMAGE_JPEG));
	}

	@Test
	void playStreamsCompatibleFilesAndTranscodesOthersWithSubtitles() throws Exception {
		Movie bunny = movie("Big Buck Bunny");
		// The MP4 is played directly, so the movie_player view's source points at /stream, with &
		// escaped in the HTML.
		mvc.perform(as(get("/player").param("vid", bunny.getFileName()).param("id", "" + bunny.getId()).param("lib", "Movies")))
				.andExpect(view().name("movie_player"))
				.andExpect(content().string(containsString("src=\"/stream?fileName=Big.Buck.Bunny.2008.mp4&amp;id=" + bunny.getId())));

		Movie sintel = movie("Sintel");
		// The MKV goes to the HLS player with a playlist named Sintel-2010.m3u8. Its English
		// subtitle track is offered as a VTT caption.
		MvcResult r = mvc.perform(as(get("/player").param("vid", sintel.getFileName()).param("id", "" + sintel.getId()).param("lib", "Movies")))
				.andExpect(view().name("movie_hls_player")).andExpect(model().attribute("vid", "/transcode/Sintel-2010.m3u8"))
				.andExpect(content().string(containsString("src=\"/caption/Sintel.2010_eng_1.vtt\""))).andReturn();
		assertEquals("eng", ((List<SubtitleTrack>) r.getModelAndView().getModel().get("subtitles")).get(0).getLanguage());

		// /player/file plays a file named by folder and file name, with id -1, and uses the
		// hls_player view.
		mvc.perform(as(post("/player/file").param("vid", sintel.getFileName()).param("s", HOME.resolve("movies").toString()).param("id", "-1")))
				.andExpect(view().name("hls_player"));
		// Waits for the transcode tasks started above to finish before the next step.
		awaitTasks();

		// Inserts another movie row from bunny's data, with null as the second argument. The new
		// row is the one whose id is above both existing movies.
		mr.addMovie(bunny, null);
		Movie silent = mr.getMovies().stream().filter(m -> m.getId() > sintel.getId() && m.getId() > bunny.getId()).findFirst().get();
		// The extra row must go to the HLS view. It is deleted in finally so later tests, such as
		// the browse count of 2, still see two movies.
		try {
			mvc.perform(as(get("/player").param("vid", silent.getFileName()).param("id", "" + silent.getId()).param("lib", "Movies")))
					.andExpect(view().name("movie_hls_player"));
			awaitTasks();
		} finally {
			mr.deleteMovieById(silent.getId());
		}
	}

	@Test
	void streamServesRangesPlaylistsAndCaptions() throws Exception {
		Movie bunny = movie("Big Buck Bunny");
		byte[] file = Files.readAllBytes(Path.of(bunny.getFilePath()));
		// A Range of bytes=10-19 returns 206 with exactly those ten bytes. The end is inclusive,
		// hence copyOfRange(10, 20).
		mvc.perform(get("/stream").param("fileName", bunny.getFileName()).param("id", "" + bunny.getId()).param("lib", "Movies")
				.header("Range", "bytes=10-19")).andExpect(status().isPartialContent())
				.andExpect(header().string("Content-Range", "bytes 10-19/" + file.length))
				.andExpect(content().bytes(Arrays.copyOfRange(file, 10, 20)));
		// Without a Range header the whole file is sent, still with a Content-Range from 0 to
		// length-1.
		mvc.perform(get("/stream").param("fileName", bunny.getFileName()).param("id", "" + bunny.getId()).param("lib", "Movies"))
				.andExpect(header().string("Content-Range", "bytes 0-" + (file.length - 1) + "/" + file.length))
				.andExpect(header().longValue("Content-Length", file.length)).andExpect(content().bytes(file));

		Movie sintel = movie("Sintel");
		// Opening the player starts the transcode; once tasks finish, the playlist and the segment
		// file it names can be fetched.
		mvc.perform(as(get("/player").param("vid", sintel.getFileName()).param("id", "" + sintel.getId()).param("lib", "Movies")));
		awaitTasks();
		mvc.perform(get("/transcode/Sintel-2010.m3u8")).andExpect(status().isOk())
				.andExpect(content().string(containsString("#EXTM3U"))).andExpect(content().string(containsString("Sintel-2010.m4s")));
		mvc.perform(get("/transcode/Sintel-2010.m4s")).andExpect(status().isOk());
		mvc.perform(as(get("/caption/Sintel.2010_eng_1.vtt"))).andExpect(content().string(startsWith("WEBVTT")))
				.andExpect(content().string(containsString("Hello subtitle")));
	}

	@Test
	void continueWatchingListsTheReportedPositionAndResumesThere() throws Exception {
		TVEpisode e = episode();
		// A reported position of 20 on the episode appears in the home page's continue list as the
		// long 20.
		mvc.perform(as(post("/api/tvcp")).contentType(MediaType.APPLICATION_JSON)
				.content("{\"episodeId\": " + e.getId() + ", \"timeIndex\": 20}")).andExpect(status().isOk());
		mvc.perform(as(get("/"))).andExpect(model().attribute("tvCurrentPlayList", hasItem(hasProperty("timeIndex", is(20L)))));
		// With res=y the TV player resumes from the stored position and posts further positions to
		// /api/tvcp.
		mvc.perform(as(get("/player").param("vid", e.getFileName()).param("id", "" + e.getId()).param("lib", "TV").param("res", "y")))
				.andExpect(view().name("tv_player")).andExpect(model().attribute("resumeIndex", 20L))
				.andExpect(content().string(containsString("data-api=\"/api/tvcp\"")));

		Movie bunny = movie("Big Buck Bunny");
		// The movie endpoint takes the same JSON shape, with episodeId holding the movie id, and
		// answers "OK (1)".
		mvc.perform(as(post("/api/mcp")).contentType(MediaType.APPLICATION_JSON)
				.content("{\"episodeId\": " + bunny.getId() + ", \"timeIndex\": 1}")).andExpect(content().string("OK (1)"));
		assertEquals(1, mr.getMovieCurrentPlayById(bunny.getId()).getTimeIndex());
		// A second user is added so that positions can be stored per user.
		User guest = new User();
		guest.setUserName("guest");
		guest.setEmail("guest@localhost");
		guest.setPassword("-");
		guest.setRole("user");
		guest.setStatus("STATUS_OK");
		mr.addUser(guest);
		guest = mr.findUserByUserName("guest");
		// A token signed with the test key for the guest. The guest's 7 is stored next to the
		// first user's 1 and does not replace it, as the table read shows.
		mvc.perform(post("/api/mcp").cookie(new Cookie("auth", AuthUtil.generateToken(tokenKey, "p5", guest.getEmail(), guest.getUserId(),
				null, null, "user", 60))).contentType(MediaType.APPLICATION_JSON)
				.content("{\"episodeId\": " + bunny.getId() + ", \"timeIndex\": 7}")).andExpect(content().string("OK (1)"));
		assertEquals(List.of(1L, 7L), jdbc.queryForList("SELECT time_index FROM movie_current_play ORDER BY time_index", Long.class));

		// clearwatching empties the home page's continue-watching list.
		mvc.perform(as(post("/settings").param("name", "clearwatching"))).andExpect(redirectedUrl("/settings"));
		mvc.perform(as(get("/"))).andExpect(model().attribute("tvCurrentPlayList", empty()));
	}

	@Test
	void exploreBrowsesFoldersWithVideosOnlyAndGoesBack() throws Exception {
		// A text file and a dangling symlink are put in the tv folder. Neither appears in the
		// listing, which holds only the show folder.
		Files.writeString(HOME.resolve("tv/notes.txt"), "not a video");
		Files.createSymbolicLink(HOME.resolve("tv/gone.mp4"), HOME.resolve("nowhere.mp4"));
		String root = HOME.resolve("tv").toString();
		List<PathItem> top = (List<PathItem>) modelOf(post("/explore").param("path", root), "items");
		assertEquals(List.of("Test Pattern Theater"), top.stream().map(PathItem::getName).toList());
		// Opening a subfolder takes its name, the current path p and the root r. The page's b
		// attribute is the folder to go back to.
		mvc.perform(as(post("/explore").param("name", "Test Pattern Theater").param("p", root).param("r", root)))
				.andExpect(model().attribute("b", root)).andExpect(content().string(containsString("Test.Pattern.Theater.S01E01.mp4")));
		// Going back to the root sets p to it. b is then absent because there is nothing above the
		// root.
		mvc.perform(as(get("/explore/back").param("b", root).param("r", root)))
				.andExpect(model().attribute("p", root)).andExpect(model().attributeDoesNotExist("b"));
	}

	@Test
	void mediaInfoShowsAudioStreamsAndSubtitles() throws Exception {
		Movie sintel = movie("Sintel");
		// The movie info page lists audio codecs and subtitle rows; Sintel's clip has ac3 audio
		// and an English subrip track.
		mvc.perform(as(get("/info/movie").param("id", "" + sintel.getId()))).andExpect(status().isOk())
				.andExpect(content().string(containsString("ac3")))
				.andExpect(content().string(containsString("<td>subrip</td><td>eng</td>")));
		mvc.perform(as(get("/info/tv").param("id", "" + episode().getId())))
				.andExpect(content().string(containsString("aac")));
		// /info/video probes a file by folder and name. Tag values are HTML-escaped, so & and the
		// umlaut appear as entities.
		mvc.perform(as(get("/info/video").param("s", HOME.resolve("movies").toString()).param("vid", "Sintel.2010.mkv")))
				.andExpect(content().string(containsString("mpeg4"))).andExpect(content().string(containsString("codec_name")))
				.andExpect(content().string(containsString("title=Rock &amp; R&ouml;ll<br>")));
	}

	@Test
	void convertMakesAnMp4ListsAndDeletesIt() throws Exception {
		// Conversion runs as a background task; after awaitTasks the MP4 is in HOME's convert
		// folder.
		mvc.perform(as(post("/convert/video").param("vid", "Sintel.2010.mkv").param("p", HOME.resolve("movies").toString())))
				.andExpect(redirectedUrl("/convert/video"));
		awaitTasks();
		Path mp4 = HOME.resolve("convert/Sintel.2010.mp4");
		assertTrue(Files.size(mp4) > 0);
		List<PathItem> videos = (List<PathItem>) modelOf(get("/convert/video"), "videos");
		// The converted file is listed with attribute1 set to "play".
		assertEquals("play", videos.stream().filter(i -> i.getName().equals("Sintel.2010.mp4")).findFirst().get().getAttribute1());

		// /delete/file removes the file from the given folder and redirects to the page given in
		// page, without its redirect: prefix.
		mvc.perform(as(post("/delete/file").param("file", "Sintel.2010.mp4").param("p", HOME.resolve("convert").toString())
				.param("page", "redirect:/convert/video"))).andExpect(redirectedUrl("/convert/video"));
		assertFalse(Files.exists(mp4));
	}

	@Test
	void systemShowsMachineFfmpegAndBuild() throws Exception {
		// isffmpeg must be "Yes" and build must be six digits.
		mvc.perform(as(get("/system"))).andExpect(status().isOk())
				.andExpect(model().attribute("isffmpeg", "Yes"))
				.andExpect(model().attribute("build", matchesPattern("\\d{6}")))
				.andExpect(content().string(containsString("Chrome 120")));
	}

	@Test
	void dbQueryListsTablesColumnsAndRunsQueries() throws Exception {
		// Table and column names come back in upper case, as Derby stores unquoted identifiers.
		mvc.perform(as(get("/db/query").param("t", "MOVIE")))
				.andExpect(model().attribute("tables", hasItems("MOVIE", "TV_EPISODE")))
				.andExpect(model().attribute("tColumns", hasItem(hasProperty("name", is("SOURCE_ID")))));
		// Query results are flashed across the redirect. Each cell has a value, and 103 is
		// Sintel's source id.
		mvc.perform(as(post("/db/query").param("q", "SELECT source_id FROM movie ORDER BY source_id")))
				.andExpect(flash().attribute("columns", List.of("SOURCE_ID")))
				.andExpect(flash().attribute("results", hasItem(hasItem(hasProperty("value", is("103"))))));
		// An unknown column is reported as an error flash message instead of failing the request.
		mvc.perform(as(post("/db/query").param("q", "SELECT nothing FROM movie")))
				.andExpect(flash().attribute("message", hasProperty("error", is(true))));
	}
}
