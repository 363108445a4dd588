/*
 * Spring MVC handlers for a media server: cookie login, first-run setup, movie and TV browsing,
 * playback, image and caption delivery, library upkeep, TMDB metadata refresh, MP4 conversion,
 * settings and a database query page. Most handlers read records through MetaDataRepository, fill
 * the Model, and return a view name or a redirect that carries flash messages. Playback and
 * conversion probe the file with FFProbe and ask PlayCheck about the browser and codecs. They then
 * choose the original file, a finished MP4 in the convert directory, or an HLS transcode. A
 * <name>.status file marks a conversion in progress, and the progress and cleanup endpoints need
 * an Integer "userid" session attribute.
 */
package com.jz.p5.controller;

import com.jz.avu.io.ImageUtil;
import com.jz.avu.model.AVInfo;
import com.jz.avu.model.AudioInfo;
import com.jz.avu.model.SubtitleInfo;
import com.jz.avu.model.TMDBCredit;
import com.jz.avu.model.TMDBMovie;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.model.VideoInfo;
import com.jz.avu.parser.FFProbeJsonParser;
import com.jz.avu.process.FFMpeg;
import com.jz.avu.process.FFMpegH264;
import com.jz.avu.process.FFMpegHLS;
import com.jz.avu.process.FFProbe;
import com.jz.avu.service.TMDBClient;
import com.jz.avu.service.TMDBConfig;
import com.jz.avu.service.TMDBCreditClient;
import com.jz.avu.service.TMDBMovieClient;
import com.jz.avu.service.TMDBTVClient;
import com.jz.p5.Base;
import com.jz.p5.Settings;
import com.jz.p5.StopWatch;
import com.jz.p5.auth.AuthUtil;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.db.DataRepository;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.io.IOUtils;
import com.jz.p5.io.PlayCheck;
import com.jz.p5.io.StreamingService;
import com.jz.p5.io.VideoProbe;
import com.jz.p5.io.Xplorer;
import com.jz.p5.model.AudioStream;
import com.jz.p5.model.Config;
import com.jz.p5.model.CurrentlyPlayingParam;
import com.jz.p5.model.DBColumn;
import com.jz.p5.model.Library;
import com.jz.p5.model.Media;
import com.jz.p5.model.MediaResource;
import com.jz.p5.model.Movie;
import com.jz.p5.model.MovieAudioStream;
import com.jz.p5.model.MovieCurrentPlay;
import com.jz.p5.model.PathItem;
import com.jz.p5.model.SubtitleTrack;
import com.jz.p5.model.TV;
import com.jz.p5.model.TVCurrentPlay;
import com.jz.p5.model.TVEpisode;
import com.jz.p5.model.TVResult;
import com.jz.p5.model.TVSeason;
import com.jz.p5.model.UIMessage;
import com.jz.p5.model.User;
import com.jz.p5.system.SysInfo;
import com.jz.p5.task.LibraryScanner;
import com.jz.p5.task.Transcoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.info.BuildProperties;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseCookie;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Default controller for p5.
 *
 */
@Controller
public class DefaultController extends Base {

  /**
   * Key argument handed to AuthUtil.generateToken by both the automatic login in loginForm and the
   * form login; every auth cookie issued here is built with it.
   */
  @Value("${token.key}")
  String tokenKey;
  @Value("${metadata.dir}")
  String metaDataDir;
  @Value("${config.dir}")
  String configDir;
  @Value("${transcode.dir}")
  String transcodeDir;
  @Value("${config.file}")
  String configFile;
  @Value("${db.name}")
  String dbName;

  @Autowired
  IOUtils ioUtils;
  /**
   * FirstRun state decides two things: whether loginForm may try automatic login, and whether the
   * login view gets the init flag. init calls its initialize method, whose numeric result selects
   * the error text.
   */
  @Autowired
  FirstRun fr;
  @Autowired
  LibraryScanner ls;
  @Autowired
  StreamingService ss;
  @Autowired
  MetaDataRepository mr;
  @Autowired
  Transcoder tc;
  @Autowired
  Settings settings;
  @Autowired
  BuildProperties bp;
  @Autowired
  DataRepository dr;

  /**
   * Display the login form for p5 player.
   *
   * @param model
   * @param request
   * @param response
   * @return
   */
  @GetMapping("/login")
  public String loginForm(
      Model model,
      HttpServletRequest request,
      HttpServletResponse response
    ) {

    // Autoapply local auth token and bypass login if the setting is such
    // and the access is through a local (127.0.0.1) or private network address.

    // and auth.local is false.

    String clientAddress = request.getRemoteAddr();
    // Automatic login needs every one of these conditions: a known client address, an unexpired
    // Governor, setup already done, a loopback or private address, and AUTH_LOCAL equal to "false"
    // ignoring case. Failing any one of them falls through to the normal login page.
    if (clientAddress != null) {
      if (!Governor.hasExpired()) {
        if (!fr.isFirstRun()) {
          if (ioUtils.isLocalIP(clientAddress) || ioUtils.isPrivateIP(clientAddress)) {
            String authLocal = null;
            // Settings are loaded again on this request before AUTH_LOCAL is read, as settingsForm
            // and movie also do, so the value comes from the latest load.
            settings.load();
            authLocal = settings.getValue(Settings.AUTH_LOCAL);
            if (authLocal != null && "false".equalsIgnoreCase(authLocal)) {
              User user = null;
              try {
                // Automatic login always signs in as the account named "admin". A missing account,
                // or a DataAccessException, leaves the visitor on the login page.
                user = mr.findUserByUserName("admin");
                if (user != null) {
                  // The token carries the user's email, id, names and role together with the
                  // string "p5". Its last argument is 60*12 = 720, while the cookie below lives
                  // 60*60*12 = 43200 seconds, which is twelve hours.
                  String token = AuthUtil.generateToken(tokenKey, "p5", user.getEmail(), user.getUserId(), user.getFirstName(), user.getLastName(), user.getRole(), 60*12);
                  if (token != null) {
                    ResponseCookie cookie = null;
                    // The cookie is named "auth", is HttpOnly so page scripts cannot read it, and
                    // is scoped to path "/" so every route receives it. signOut removes it using
                    // the same name and path.
                    cookie = ResponseCookie.from("auth", token).httpOnly(true).path("/").maxAge(60*60*12).build();
                    // The credentials header is sent with the cookie so that cross-origin requests
                    // made with credentials can accept the Set-Cookie.
                    response.setHeader("Access-Control-Allow-Credentials", "true");
                    response.addHeader("Set-Cookie", cookie.toString());
                    return "redirect:/";
                  }
                }
              } catch (DataAccessException e) {
                // ignore and show login
              }
            }
          }
        }
      }
    }

    // The init flag reaches the login view only while setup has not been done; the setup form's
    // post is handled by init.
    if (fr.isFirstRun()) {
      model.addAttribute("init", true);
    }
    return "login";
  }

  /**
   * Process login requests for p5 player.
   *
   * @param model
   * @param redirectAttr
   * @return
   */
  @PostMapping("/login")
  public String login(
    @RequestParam(required=false) String username,
    @RequestParam(required=false) String pass,
    Model model,
    RedirectAttributes redirectAttr,
    HttpServletRequest request,
    HttpServletResponse response
    ) {

    String hashPass = null;
    String token = null;
    boolean isStatusChangePass = false;

    // Expiry is checked before any input or database work, so an expired build rejects even valid
    // credentials. Every failure path below flashes a UIMessage and redirects back to GET /login.
    if (Governor.hasExpired()) {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("The beta copy of the Play5 server has expired. Please download the latest copy.");
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

    // Both fields go through isValid; a missing or rejected value stops here, before any hashing
    // or lookup.
    if (!isValid(username) || !isValid(pass)) {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Valid username and password is required.");
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

    try {
      // The salt comes from PassCrypt.getSalt on a constant string, and the resulting hash is what
      // findUserByUserNamePass compares. Any change to hashing here must therefore match how
      // stored passwords were created, or no existing login will match.
      hashPass = PassCrypt.createHash(pass, PassCrypt.getSalt("Y2022"));
    } catch (NoSuchAlgorithmException e) {
      // Both checked exceptions from the hash step are handled the same way: a stack trace, then
      // the exception text shown to the user.
      e.printStackTrace();
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Credentials service issue. " + e.toString());
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Credentials service issue. " + e.toString());
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

    User user = null;
    try {
      // A null result, not an exception, means no account matched this name and hash; that case is
      // handled in the else branch below.
      user = mr.findUserByUserNamePass(username, hashPass);
    } catch (DataAccessException e) {
      console("Exception while locating user account for " + username + " - " + e.toString());
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Exception while locating user account for " + username + " - " + e.toString());
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

    // Set user and token if valid and send redirect to home page.
    if (user != null) {
      // An account whose status is STATUS_CHG_PASS, compared ignoring case, gets no cookie. The
      // User object is flashed to the login page instead and the method returns at once, so
      // isStatusChangePass is never read as true below.
      if ("STATUS_CHG_PASS".equalsIgnoreCase(user.getStatus())) {
        isStatusChangePass = true;
        redirectAttr.addFlashAttribute("user", user);        
        return "redirect:/login";
      } else {
        // Uses the same arguments as the automatic login in loginForm: the string "p5", the user's
        // identity fields, and 720.
        token = AuthUtil.generateToken(tokenKey, "p5", user.getEmail(), user.getUserId(), user.getFirstName(), user.getLastName(), user.getRole(), 60*12);
      }
    } else {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Authentication failed for user: " + username);
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

    // Reached only with a matched user whose status allowed a token, so a null token from AuthUtil
    // is the only way into the else branch.
    if (token != null && !isStatusChangePass) {
      ResponseCookie cookie = null;
      cookie = ResponseCookie.from("auth", token).httpOnly(true).path("/").maxAge(60*60*12).build();
      response.setHeader("Access-Control-Allow-Credentials", "true");
      response.addHeader("Set-Cookie", cookie.toString());
      return "redirect:/";
    } else {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Error generating user session. Invalid token.");
      redirectAttr.addFlashAttribute("message", m);
      return "redirect:/login";
    }

  }

  /**
   * Sign out for p5 player.
   *
   * @param request
   * @param response
   * @return
   */
  @GetMapping("/signout")
  public String signOut(
    HttpServletRequest request,
    HttpServletResponse response
    ) {
    // getSession() creates a session if none exists, so invalidate always has one to end.
    request.getSession().invalidate();
    // The replacement cookie must match the name "auth" and path "/" used at login; a max age of 0
    // tells the browser to delete the stored one.
    Cookie cookie = new Cookie("auth", null);
    cookie.setPath("/");
    cookie.setHttpOnly(true);
    cookie.setMaxAge(0);
    response.addCookie(cookie);
    return "redirect:/login";
  }

  /**
   * Process home or root requests.
   *
   * @param model
   * @return
   */
  @GetMapping("/")
  public String homePage(
      @RequestParam(required=false) String p,
      Model model,
      HttpServletRequest request
    ) {

    // The four queries share one try block, so a failure in any of them leaves all four attributes
    // unset and the index view renders without them. Errors are only logged.
    try {
      // Six latest movies and six latest TV shows go to the index view together with the TV and
      // movie current-play lists.
      List<Movie> movieList = mr.getMoviesLatestCount(6);
      List<TV> tvList = mr.getTVLatestCount(6);
      List<TVCurrentPlay> tvCurrentPlayList = mr.getTVCurrentPlay();
      List<MovieCurrentPlay> movieCurrentPlayList = mr.getMovieCurrentPlay();
  
      model.addAttribute("movielist", movieList);
      model.addAttribute("tvlist", tvList);
      model.addAttribute("tvCurrentPlayList", tvCurrentPlayList);
      model.addAttribute("movieCurrentPlayList", movieCurrentPlayList);
    } catch (DataAccessException e) {
      console("Data exception occured while loading the home page - " + e.toString());
    } catch (Exception e) {
      console("Exception occured while loading the home page - " + e.toString());
    }

    return "index";
  }

  /**
   * Complete application initialization and first run setup.
   * 
   * @param movieLib
   * @param tvLib
   * @param pass
   * @param model
   * @param redirectAttr
   * @param request
   * @return
   */
  @PostMapping("/init")
  public String init(@RequestParam(required=false) String movieLib,
                     @RequestParam(required=false) String tvLib,
                     @RequestParam(required=false) String pass,
                     Model model,
                     RedirectAttributes redirectAttr,
                     HttpServletRequest request) {

    // Setup needs a password and at least one library path. Either movieLib or tvLib may be empty,
    // but not both.
    if (!isValid(pass) || (!isValid(movieLib) && !isValid(tvLib))) {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("At leat one valid library path must be provided. Password for default user must be provided.");
      redirectAttr.addFlashAttribute("message", m);
      return("redirect:/login");
    }

    String serialKey = "XXXXX-XXXXX-XXXXX";
    // initialize returns 0 on success, or 1 to 5 for the failing step named in the messages below.
    // Any other positive value yields an error message with no text.
    int ret = fr.initialize(movieLib, tvLib, pass, serialKey);
    if (ret > 0 ) {
      UIMessage m = new UIMessage();
      m.setError(true);
      if (ret == 1) {
        m.setMessage("Initialization failed while generating the metadata schema. Application must have access to the file system.");
      } else if (ret == 2) {
        m.setMessage("Error while adding library records.");
      } else if (ret == 3) {
        m.setMessage("Error while adding configuration.");
      } else if (ret == 4) {
        m.setMessage("Error while adding default admin user.");
      } else if (ret == 5) {
        m.setMessage("Error while activating the license.");
      }
      redirectAttr.addFlashAttribute("message", m);
    } else {
      // A scan starts only for each library path that was supplied. The success message is flashed
      // before the redirect to /login, where the admin account can sign in.
      if (isValid(movieLib)) {
        ls.scanMovieLibrary();
      }
      if (isValid(tvLib)) {
        ls.scanTVLibrary();
      }
      UIMessage m = new UIMessage();
      m.setError(false);
      m.setInfo(true);
      m.setMessage("Initialization completed successfully. User admin created. Library scan has started.");
      redirectAttr.addFlashAttribute("message", m);
    }

    return("redirect:/login");
  }

  /**
   * List movies.
   *
   * @param model
   * @return
   */
  @GetMapping("/browse/movies")
  public String browseMovies(
      @RequestParam(required=false) String o1,
      @RequestParam(required=false) String o2,
      Model model,
      HttpServletRequest request) {

    UIMessage message = null;
    String listOrder = null;

    // o1 and o2 are normalised so only "0" or "1" survive. Anything else, including null, becomes
    // "" and counts as not given.
    if (o1 == null || (!"0".equals(o1) && !"1".equals(o1))) {
      o1 = "";
    }

    if (o2 == null || (!"0".equals(o2) && !"1".equals(o2))) {
      o2 = "";
    }

    int count = 0;

    try {
      List<Movie> movieList = null;

      // Each branch stores the list plus the o1/o2 values the view should send next, so a repeated
      // click flips the order. For example, o1="0" sorts by file_modified_time ascending and sets
      // o1="1" for the next request.
      if ("0".equals(o1)) {
        listOrder = "file_modified_time";
        movieList = mr.getMoviesSorted(listOrder);
        count = movieList.size();
        model.addAttribute("movielist", movieList);
        model.addAttribute("o1", "1");
        model.addAttribute("o2", "0");
      } else if ("1".equals(o1)) {
        listOrder = "file_modified_time DESC";
        movieList = mr.getMoviesSorted(listOrder);
        count = movieList.size();
        model.addAttribute("movielist", movieList);
        model.addAttribute("o1", "0");
        model.addAttribute("o2", "0");
      }
  
      // The title branches run after the time branches, so when both o1 and o2 are given the title
      // sort wins and replaces movielist, count, o1 and o2. Example: o1="1", o2="0" ends as title
      // ascending with o1="0", o2="1".
      if ("0".equals(o2)) {
        listOrder = "title";
        movieList = mr.getMoviesSorted(listOrder);
        count = movieList.size();
        model.addAttribute("movielist", movieList);
        model.addAttribute("o1", "0");
        model.addAttribute("o2", "1");
      } else if ("1".equals(o2)) {
        listOrder = "title DESC";
        movieList = mr.getMoviesSorted(listOrder);
        count = movieList.size();
        model.addAttribute("movielist", movieList);
        model.addAttribute("o1", "0");
        model.addAttribute("o2", "0");
      }
  
      // With neither parameter, the unsorted getMovies list is used and both toggles start at "1".
      if ("".equals(o1) && "".equals(o2) ) {
        movieList = mr.getMovies();
        count = movieList.size();
        model.addAttribute("movielist", movieList);
        model.addAttribute("o1", "1");
        model.addAttribute("o2", "1");
      }
    } catch (DataAccessException e) {
      console(e.toString());
      message = new UIMessage();
      message.setError(true);
      message.setMessage("Error occured while getting the movies. " + e.toString());
      model.addAttribute("message", message);
    }

    // count stays 0 when a query throws, so the view always receives a number.
    model.addAttribute("count", count);

    return "browse_movies";
  }

  /**
   * List TV shows.
   *
   * @param model
   * @return
   */
  @GetMapping("/browse/tv")
  public String browseTV(Model model, HttpServletRequest request) {

    UIMessage message = null;

    try {
      List<TV> tvList = mr.getTV();
      int count = 0;
      // A null list gives a count of 0, while tvlist is still set to null.
      if (tvList != null) {
        count = tvList.size();
      }
      model.addAttribute("tvlist", tvList);
      model.addAttribute("count", count);
    } catch (DataAccessException e) {
      console(e.toString());
      message = new UIMessage();
      message.setError(true);
      message.setMessage("Error occured while getting the TV Shows. " + e.toString());
      model.addAttribute("message", message);
    }

    return "browse_tv";
  }

  /**
   * System configuration form.
   *
   * @param model
   * @return
   */
  @GetMapping("/system")
  public String systemInfo(Model model, HttpServletRequest request) {

    // UserAgent is built from the raw User-Agent header, which is null when the client sends none.
    String uaString = request.getHeader("User-Agent");
    UserAgent ua = new UserAgent(uaString);

    StopWatch sw = new StopWatch();

    SysInfo si = new SysInfo();
    sw.stop();

    String cpu = null;
    String cores = null;
    String os = null;
    String memTotal = null;
    String memAvail = null;

    // Each hardware section is formatted only when SysInfo returns it, and a missing part leaves
    // its attribute null. Example output: "<name> @ 3.6 Ghz" and "1 socket, 8 cores, 16 threads".
    if (si != null && si.getCPU() != null) {
      cpu = si.getCPU().getName() + " @ " + si.getCPU().getFrequencyGhz() + " Ghz";
      cores = si.getCPU().getSockets() + " socket, " + si.getCPU().getCores() + " cores, " + si.getCPU().getThreads() + " threads";
    }

    if (si != null && si.getOS() != null) {
      os = si.getOS().getFamily() + " " + si.getOS().getVersion() + " " + si.getOS().getBuild();
    }

    if (si != null && si.getMemory() != null) {
      memTotal = "Total: " + si.getMemory().getTotalGigabytes() + " GB";
      memAvail = "Available: " + si.getMemory().getAvailableGigabytes() + " GB";
    }

    // getInfo runs before getVersion. A null or invalid version string is reported as not
    // installed, with N/A as the version.
    FFMpeg ffmpeg = new FFMpeg();
    ffmpeg.getInfo();
    String ffmpegVersion = ffmpeg.getVersion();
    if (ffmpegVersion != null && isValid(ffmpegVersion)) {
      model.addAttribute("isffmpeg", "Yes");
      model.addAttribute("ffmpegVersion", ffmpegVersion);
    } else {
      model.addAttribute("isffmpeg", "No");
      model.addAttribute("ffmpegVersion", "N/A");
    }

    model.addAttribute("osName", os);
    model.addAttribute("cpu", cpu);
    model.addAttribute("cores", cores);
    model.addAttribute("memTotal", memTotal);
    model.addAttribute("memAvail", memAvail);
    model.addAttribute("ua", ua);
    model.addAttribute("version", "0.2");

    // The build label comes from the BuildProperties build time, formatted by getBuildNumber; null
    // becomes an empty string.
    String buildNum = getBuildNumber(bp.getTime());
    if (buildNum != null) {
      model.addAttribute("build", buildNum);
    } else {
      model.addAttribute("build", "");
    }

    return "system";
  }

  /**
   * Movie details.
   *
   * @param model
   * @param vid
   * @param id
   * @return
   */
  @GetMapping("/movie")
  public String movie(
      @RequestParam(required=false) String vid,
      @RequestParam(required=false, defaultValue="-1") int id,
      Model model,
      HttpServletRequest request
      ) {
    try {
      List<TMDBCredit> credits = null;
      Movie m = mr.getMovieById(id);
  
      if (m != null) {
        // Credits are stored under the movie's sourceId, not its database id, so the lookup uses
        // getSourceId.
        credits = mr.getCreditsByMovieId(m.getSourceId());
      }
      settings.load();
      String playDirect = settings.getValue(Settings.PLAY_DIRECT);
      model.addAttribute("movie", m);
      model.addAttribute("credits", credits);
      // Both URLs point at getImage, which resolves the name inside the metadata path of the
      // library given as lib. bg uses the backdrop and bgp the poster.
      model.addAttribute("bg", "/img/" + m.getBackdropPath() + "?lib=" + m.getLibrary());
      model.addAttribute("bgp", "/img/" + m.getPosterPath() + "?lib=" + m.getLibrary());
      // playDirect is handed to the movie view as the raw setting string.
      model.addAttribute("playDirect", playDirect);
    } catch (DataAccessException e) {
      console("Exception while getting the movie details for " + vid + " - " + e.toString());
    }
    // vid is echoed back even when the lookup failed.
    model.addAttribute("vid", vid);
    return "movie";
  }

  /**
   * List TV seasons for a TV show.
   * @param id
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/tv")
  public String tvSeasons(
      @RequestParam(required=false) int id,
      Model model,
      HttpServletRequest request
    ) {

    TVResult result = null;
    List<TMDBCredit> credits = null;

    try {
      result = mr.getTVById(id);

      if (result != null) {
        TV tv = result.getTv();
        if (tv != null) {
          // TV credits are keyed by the show's sourceId, in the same way as movie credits.
          credits = mr.getCreditsByTVId(tv.getSourceId());
        }

        List<TVSeason> seasons = result.getSeasons();
        model.addAttribute("tv", tv);
        model.addAttribute("seasons", seasons);
        model.addAttribute("credits", credits);
        // Background and poster come from the TV record. lib carries the show's library name, so
        // getImage looks inside that library's metadata path.
        model.addAttribute("bg", "/img/" + tv.getBackground() + "?lib=" + tv.getLibrary());
        model.addAttribute("bgp", "/img/" + tv.getPoster() + "?lib=" + tv.getLibrary());
      }
    } catch (DataAccessException e) {
      // Here a data error is shown on the page instead of only being logged.
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Data exception while loading the TV show data - " + e.toString());
      model.addAttribute("message", message);
    }

    return "tv";
  }
  
  /**
   * List episodes for a TV show and TV season.
   * @param model
   * @return
   */
  @GetMapping("/tv/episodes")
  public String tvEpisodes(
      @RequestParam(required=false) int id,
      @RequestParam(required=false) int season,
      Model model,
      HttpServletRequest request
      ) {

    List<TVEpisode> episodes = null;
    TVResult result = null;

    try {
      result = mr.getTVById(id);
      // Episodes are fetched by show id and season number; the show record is needed only for the
      // title and header images.
      episodes = mr.getEpisodesByTVIdAndSeason(id, season);
      model.addAttribute("episodes", episodes);

      if (result != null) {
        TV tv = result.getTv();
        model.addAttribute("tv", tv);
        model.addAttribute("bg", "/img/" + tv.getBackground() + "?lib=" + tv.getLibrary());
        model.addAttribute("bgp", "/img/" + tv.getPoster() + "?lib=" + tv.getLibrary());
        model.addAttribute("season", season);
      }
    } catch (DataAccessException e) {
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Data exception while loading the TV show episodes - " + e.toString());
      model.addAttribute("message", message);
    }

    // Get the EpisodeIds currently playing for the TV show and season.
    try {
      // Current-play rows for this show and season are reduced to their episode ids; for example,
      // rows for episodes 12 and 15 give [12, 15]. With no rows, tcpEpIdList is left unset rather
      // than empty. This lookup has its own try block, so its failure does not hide the episode
      // list.
      List<TVCurrentPlay> tcpList = mr.getTVCurrentPlayByTVId(id, season);
      List<Integer> tcpEpIdList = null;

      if (tcpList != null && !tcpList.isEmpty()) {
        tcpEpIdList = tcpList.stream().map(t -> t.getEpisodeId()).collect(Collectors.toList());
        model.addAttribute("tcpEpIdList", tcpEpIdList);
      }
    } catch (DataAccessException e) {
      console("Exception getting the TV current play episode IDs - " + e.toString());
    }

    return "episodes";
  }

  /**
   * Episode details and info.
   * 
   * @param id
   * @param model
   * @return
   */
  @GetMapping("/tv/episode")
  public String tvEpisode(
      @RequestParam(required=false) int id,
      @RequestParam(required=false) int tvid,
      @RequestParam(required=false) int season,
      Model model,
      HttpServletRequest request
    ) {
    TVEpisode episode = null;
    String stillPath = null;
    try {
      episode = mr.getEpisodeById(id);
      stillPath = episode.getStillPath();
      model.addAttribute("episode", episode);
      // Episode stills are always looked up in the library named "TV", whereas movies pass their
      // own library name.
      model.addAttribute("bg", "/img/" + stillPath + "?lib=TV");
    } catch (DataAccessException e) {
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Data exception while getting TV episode " + id + " - " + e.toString());
      model.addAttribute("message", message);
    }

    return "episode";
  }

  /**
   * Media details (video format and audio streams).
   *
   * @param model
   * @param vid
   * @param id
   * @return
   */
  @GetMapping("/media")
  public String media(
    @RequestParam(required=false) String vid,
    @RequestParam(required=false) int id,
    Model model,
    HttpServletRequest request) {

    try {
      Movie m = mr.getMovieById(id);
      model.addAttribute("media", m);
      // The media view receives the whole Movie record and its backdrop URL.
      model.addAttribute("bg", "/img/" + m.getBackdropPath() + "?lib=" + m.getLibrary());
    } catch (DataAccessException e) {
      console("Exception while getting the media details or video and audio streams for: " + vid);
    }
    model.addAttribute("vid", vid);
    return "media";
  }

  /**
   * View file in the player.
   *
   * @param model
   * @param vid
   * @return
   */
  @GetMapping("/player")
  public String player(@RequestParam(required=false) String vid,
                       @RequestParam(required=false) int id,
                       @RequestParam(required=false) String lib,
                       @RequestParam(required=false) String s,
                       @RequestParam(required=false) String direct,
                       @RequestParam(required=false) String res,
                       Model model,
                       HttpServletRequest request) {

    // Playback picks one of three outcomes. The original file is served through /stream when
    // PlayCheck finds it compatible or no H.264 encoder exists. Otherwise a finished MP4 from the
    // convert directory is used when it has no .status file. Failing both, an HLS transcode is
    // started and served from /transcode.
    boolean isDirect = false;
    boolean isCompatible = false;
    boolean isTranscode = false;
    boolean isAAC6 = false;
    boolean isAAC2 = false;
    String uaString = request.getHeader("User-Agent");
    UserAgent ua = new UserAgent(uaString);

    // Transcoding is treated as available only when FFProbe reports both installed and libx264
    // enabled.
    FFProbe probe = new FFProbe();
    probe.getInfo();
    if (probe.isInstalled() && probe.isEnabledLibx264()) {
      isTranscode = true;
    }

    // Subtitle tracks are looked up by vid before any branch runs; the transcode branches look
    // them up again after extraction.
    List<SubtitleTrack> subtitleTracks = ioUtils.getSubtitleTracks(vid);

    if ("TV".equals(lib)) {

      TVEpisode te = null;
      TVCurrentPlay tcp = null;
      String srcPath = null;
      String ext = null;
      long resumeIndex = 0;

      try {
        // The current-play row is optional; a lookup failure just means there is no resume point.
        tcp = mr.getTVCurrentPlayById(id);
      } catch (DataAccessException e) {
        //ignore
      }

      try {
        te = mr.getEpisodeById(id);
        if (te != null) {
          // The channel count chooses the HLS audio mode. Five or more channels (for example 6)
          // mark AAC_6, two to four mark AAC_2, and zero or one mark neither, which later takes
          // the two-channel path.
          if (te.getChannels() >= 5) {
            isAAC6 = true;
          } else if (te.getChannels() >= 2 && te.getChannels() < 5) {
            isAAC2 = true;
          }
          ext = Xplorer.getFileExtension(te.getFileName());
          String namePart = Xplorer.getFileNamePart(te.getFileName());
          String fixedNamePart = ioUtils.replaceSpecialCharsWith(namePart, "-");
          // Playlist names use the name part with special characters replaced by "-". The
          // converted MP4 and status names keep the original name part, matching what convertVideo
          // and convertMovieTV write: namePart + ".mp4" and namePart + ".status".
          String destFile = ioUtils.getTranscodeDirectory() + "/" + fixedNamePart + ".m3u8";
          String plFileName = fixedNamePart + ".m3u8";
          String convertedFile = namePart + ".mp4";
          String statusFile = namePart + ".status";
          // If a direct play file is available and is not in progress, direct play it
          if (ioUtils.isExistDirectPlayFile(convertedFile) && !ioUtils.isExistDirectPlayFile(statusFile)) {
              isDirect = true;
          }
          // PlayCheck combines the browser's user agent with the episode's stored video codec,
          // audio codec and file extension.
          PlayCheck play = new PlayCheck(ua, te.getCodec(), te.getAudioCodec(), ext);
          isCompatible = play.isCompatible();
          console(te.getFileName() + " - Video compatible: " + isCompatible + ", Video Codec: " + play.getVideoCodec() + ", Audio Codec: " + play.getAudioCodec() + ", Extension: " + play.getExtension());
          model.addAttribute("episodeId", te.getId());
          if (tcp != null) {
            if (res != null && "y".equalsIgnoreCase(res)) {
              // Resume is offered only when res is "y" and at least 120 seconds remain. Example:
              // with a duration of 2700 s, a saved index of 2650 leaves 50 s, so playback starts
              // at 0; an index of 1200 leaves 1500 s and resumes at 1200.
              if (te.getDurationSeconds() - tcp.getTimeIndex() >= 120) {
                resumeIndex = tcp.getTimeIndex();
              } else {
                resumeIndex = 0;
              }
            } else {
              resumeIndex = 0;
            }
          }
          model.addAttribute("resumeIndex", resumeIndex);
          // Only an incompatible file with a working encoder takes the converted or HLS routes;
          // every other file plays the original.
          if (!isCompatible && isTranscode) {
            if (isDirect) {
              model.addAttribute("vid", convertedFile);
              model.addAttribute("id", id);
              model.addAttribute("lib", lib);
              model.addAttribute("vidName", namePart);
              // d="y" makes /stream read the file by name from the convert directory instead of
              // from the library record.
              model.addAttribute("d", "y");
              model.addAttribute("subtitles", subtitleTracks);
              return "tv_player";
            } else {
              srcPath = te.getFilePath();
              if (subtitleTracks == null || subtitleTracks.isEmpty()) {
                // When no subtitle tracks exist yet, every subtitle stream is extracted before
                // transcoding starts, and the list is read again so the HLS view receives it.
                convertSubtitles(srcPath);
                subtitleTracks = ioUtils.getSubtitleTracks(vid); // get again
              }
              // Compatible audio is copied whatever its channel count. Otherwise six-channel
              // sources get AAC_6 and the rest get AAC_2. play.isVideoCompatible() is passed so
              // transcodeHLS also receives the video verdict.
              if (isAAC6) {
                if (play.isAudioCompatible()) {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_COPY);
                } else {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_AAC_6);
                }
              } else {
                if (play.isAudioCompatible()) {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_COPY);
                } else {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_AAC_2);
                }
              }
              // The view gets a playlist URL under /transcode/, built from the same sanitised name
              // as destFile.
              model.addAttribute("vid", "/transcode/" + plFileName);
              model.addAttribute("vidName", namePart);
              model.addAttribute("subtitles", subtitleTracks);
              // The view is returned four seconds after transcodeHLS is called; an interrupt
              // returns the same view at once.
              try {
                Thread.sleep(4 * 1000);
              } catch (InterruptedException e) {
                return "tv_hls_player"; // ignore
              }
              return "tv_hls_player";
            }
          } else {
            // Compatible files, and any file when no encoder is available, play straight from vid
            // in tv_player.
            model.addAttribute("vid", vid);
            model.addAttribute("id", id);
            model.addAttribute("lib", lib);
            model.addAttribute("vidName", namePart);
            model.addAttribute("subtitles", subtitleTracks);
            return "tv_player";
          }
        }
      } catch (DataAccessException e) {
        console("Exception reading the data for the TV episode - " + e.toString());
      }
    } // TV
    else if ("Movies".equals(lib)) {
      Movie movie = null;
      MovieCurrentPlay mcp = null;
      long resumeIndex = 0;

      try {
        mcp = mr.getMovieCurrentPlayById(id);
      } catch (DataAccessException e) {
        //ignore
      }

      try {
        movie = mr.getMovieById(id);
        List<MovieAudioStream> audioList = mr.getMovieAudioStreamsById(id);
        MovieAudioStream mas = null;
        
        if (audioList != null && !audioList.isEmpty()) {
          // Only the first audio stream counts. An empty list leaves mas null, and PlayCheck then
          // gets a null audio codec.
          mas = audioList.get(0);
          if (mas != null) {
            if (mas.getChannels() >= 5) {
              isAAC6 = true;
            } else if (mas.getChannels() >= 2 && mas.getChannels() < 5) {
              isAAC2 = true;
            }
          }
        }

        if (movie != null) {
          model.addAttribute("movieId", movie.getId());

          if (mcp != null) {
            if (res != null && "y".equalsIgnoreCase(res)) {
              // Applies the same 120-second resume rule as TV, using the movie's duration.
              if (movie.getDurationSeconds() - mcp.getTimeIndex() >= 120) {
                resumeIndex = mcp.getTimeIndex();
              } else {
                resumeIndex = 0;
              }
            } else {
              resumeIndex = 0;
            }
          }
  
          model.addAttribute("resumeIndex", resumeIndex);
          String srcPath = movie.getFilePath();
          String fName = movie.getFileName();
          String ext = Xplorer.getFileExtension(fName);
          String namePart = Xplorer.getFileNamePart(fName);
          String fixedNamePart = ioUtils.replaceSpecialCharsWith(namePart, "-");
          String destFile = ioUtils.getTranscodeDirectory() + "/" + fixedNamePart + ".m3u8";
          String plFileName = fixedNamePart + ".m3u8";
          String convertedFile = namePart + ".mp4";
          String statusFile = namePart + ".status";
          // If a direct play file is available and is not in progress, direct play it
          if (ioUtils.isExistDirectPlayFile(convertedFile) && !ioUtils.isExistDirectPlayFile(statusFile)) {
            isDirect = true;
          }
          PlayCheck play = new PlayCheck(ua, movie.getCodec(), mas != null ? mas.getCodec() : null, ext);
          isCompatible = play.isCompatible();
          console(fName + " - Video compatible: " + isCompatible + ", Video Codec: " + play.getVideoCodec() + ", Audio Codec: " + play.getAudioCodec() + ", Extension: " + play.getExtension());
          if (!isCompatible && isTranscode) {
            if (isDirect) {
              model.addAttribute("vid", convertedFile);
              model.addAttribute("id", id);
              model.addAttribute("lib", lib);
              model.addAttribute("vidName", namePart);
              model.addAttribute("d", "y");
              model.addAttribute("subtitles", subtitleTracks);
              return "movie_player";
            } else {
              if (subtitleTracks == null || subtitleTracks.isEmpty()) {
                convertSubtitlesForLanguage(srcPath, "eng"); // default eng
                subtitleTracks = ioUtils.getSubtitleTracks(vid); // get again
              }
              if (isAAC6) {
                if (play.isAudioCompatible()) {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_COPY);
                } else {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_AAC_6);
                }
              } else {
                if (play.isAudioCompatible()) {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_COPY);
                } else {
                  tc.transcodeHLS(srcPath, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_AAC_2);
                }
              }
              model.addAttribute("vid", "/transcode/" + plFileName);
              model.addAttribute("vidName", namePart);
              model.addAttribute("subtitles", subtitleTracks);
              try {
                Thread.sleep(4 * 1000);
              } catch (InterruptedException e) {
                return "movie_hls_player"; // ignore
              }
              return "movie_hls_player";
            }
          } else {
            model.addAttribute("vid", vid);
            model.addAttribute("id", id);
            model.addAttribute("lib", lib);
            model.addAttribute("vidName", namePart);
            model.addAttribute("subtitles", subtitleTracks);
            return "movie_player";
          }
        }
      } catch (DataAccessException e) {
        console("Exception reading the movie data - " + e.toString());
      }
    }

    // Reached for an unknown lib, a missing record or a data error; the generic player view gets
    // the raw request values.
    model.addAttribute("vid", vid);
    model.addAttribute("id", id);
    model.addAttribute("lib", lib);
    return "player";
  }

  /**
   * View a file given the path and name.
   *
   * @param model
   * @param vid
   * @return
   */
  @PostMapping("/player/file")
  public String filePlayer(@RequestParam(required=false) String vid,
                           @RequestParam(required=false) int id,
                           @RequestParam(required=false) String s,
                           @RequestParam(required=false) String res,
                           Model model,
                           HttpServletRequest request) {

    boolean isDirect = false;
    boolean isCompatible = false;
    boolean isTranscode = false;

    FFProbe probe = new FFProbe();
    probe.getInfo();
    if (probe.isInstalled() && probe.isEnabledLibx264()) {
      isTranscode = true;
    }

    String uaString = request.getHeader("User-Agent");
    UserAgent ua = new UserAgent(uaString);

    // s and vid are joined with "/" into the path that is probed and, on the fallback, handed to
    // /stream.
    String file = s + "/" + vid;
    String ext = Xplorer.getFileExtension(vid);

    String namePart = Xplorer.getFileNamePart(vid);
    String fixedNamePart = ioUtils.replaceSpecialCharsWith(namePart, "-");
    String destFile = ioUtils.getTranscodeDirectory() + "/" + fixedNamePart + ".m3u8";
    String plFileName = fixedNamePart + ".m3u8";
    String convertedFile = namePart + ".mp4";
    String statusFile = namePart + ".status";

    List<SubtitleTrack> subtitleTracks = ioUtils.getSubtitleTracks(vid);

    // If a direct play file is available and is not in progress, direct play it
    if (ioUtils.isExistDirectPlayFile(convertedFile) && !ioUtils.isExistDirectPlayFile(statusFile)) {
      isDirect = true;
    }

    FFProbeJsonParser parser = null;
    // The file is probed directly, and only the first video and first audio stream decide
    // compatibility. A file lacking either stream falls through to the plain player.
    String json = probe.video(file).getVideoJson();
    parser = new FFProbeJsonParser();
    AVInfo avi = parser.read(json).getAVInfo();
    if (avi != null) {
      if (avi.getVideoInfoList() != null && avi.getAudioInfoList() != null) {
        if (!avi.getVideoInfoList().isEmpty() && !avi.getAudioInfoList().isEmpty()) {
          VideoInfo vi = avi.getVideoInfoList().get(0);
          AudioInfo ai = avi.getAudioInfoList().get(0);
          PlayCheck play = new PlayCheck(ua, vi.getCodecName(), ai.getCodecName(), ext);
          isCompatible = play.isCompatible();

          if (!isCompatible && isTranscode) {
            if (isDirect) {
              model.addAttribute("vid", convertedFile);
              // An id of "-1" steers /stream away from its database branches.
              model.addAttribute("id", "-1");
              model.addAttribute("d", "y");
              model.addAttribute("subtitles", subtitleTracks);
              return "player";
            } else {
              // Unlike the library player, this path never picks AAC_6: incompatible audio always
              // becomes two-channel AAC.
              if (play.isAudioCompatible()) {
                tc.transcodeHLS(file, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_COPY);
              } else {
                tc.transcodeHLS(file, destFile, play.isVideoCompatible(), FFMpegHLS.AUDIO_MODE_AAC_2);
              }

              model.addAttribute("vid", "/transcode/" + plFileName);

              try {
                Thread.sleep(4 * 1000);
              } catch (InterruptedException e) {
                return "hls_player"; // ignore
              }
              return "hls_player";
            }
          }
        }
      }
    }

    // The fallback hands the full path to the player with id -1. /stream accepts it only when the
    // lowercased extension is in IOUtils.VIDEO_EXT.
    model.addAttribute("vid", s + "/" + vid);
    model.addAttribute("id", "-1");

    return "player";
  }

  /**
   * Support the media stream request.
   *
   * @param headers
   * @return
   */
  @GetMapping("/stream")
  public ResponseEntity<byte[]> videoStream(
      @RequestHeader(required = false) HttpHeaders headers,
      @RequestParam(required = false) String fileName,
      @RequestParam(required = false) int id,
      @RequestParam(required = false) String lib,
      @RequestParam(required = false) String d,
      @RequestParam(required = false) String s
      ) {

    String videoPath = null;

    // Paths are resolved in this order: d="y" first, then the TV or Movies record by id, then the
    // raw fileName when id is negative and its lowercased extension is in IOUtils.VIDEO_EXT.
    // Example: fileName "clip.MKV" with id -1 and no lib passes if "mkv" is listed.
    if ("y".equalsIgnoreCase(d)) {
      // Only the last name in fileName is kept, and it is joined to the convert directory.
      videoPath = ioUtils.getConvertDirectory() + "/" + Xplorer.getNameFromPath(fileName);
    } else if ("TV".equals(lib)) {
      TVEpisode te = null;
      try {
        te = mr.getEpisodeById(id);
        videoPath = te.getFilePath();
      } catch (DataAccessException e) {
        console("Exception reading the data for the TV episode - " + e.toString());
      }
    } else if ("Movies".equals(lib)) {
      Movie movie = null;
      try {
        movie = mr.getMovieById(id);
        videoPath = movie.getFilePath();
      } catch (DataAccessException e) {
        console("Exception reading the movie data - " + e.toString());
      }
    } else if (id < 0 && IOUtils.VIDEO_EXT.contains(Xplorer.getFileExtension(fileName).toLowerCase())) {
         videoPath = fileName;
    }

    // getVideoBytes serves the range requested in the headers. The response is always 206, with
    // Content-Range and length taken from that result and a video/mp4 type whatever the container.
    MediaResource mediaResource = ss.getVideoBytes(videoPath, headers);
    return ResponseEntity.status(HttpStatus.PARTIAL_CONTENT)
                        .contentLength(mediaResource.getRangeLength())
                        .header("Accept-Ranges", "bytes")
                        .header("Content-Range", mediaResource.getContentRangeHeader())
                        .header("Content-Type", "video/mp4")
                        .body(mediaResource.getVideoBytes());
  }

  /**
   * Serve an image file.
   * 
   * @param name
   * @param lib
   * @param c
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/img/{name}")
  public ResponseEntity<byte[]> getImage(@PathVariable("name") String name,
                                         @RequestParam(required=false) String lib,
                                         @RequestParam(required=false) String c,
                                         Model model,
                                         HttpServletRequest request) {
    String imgPath = null;
    byte[] bytes = null;
    MediaType contentType = null;

    // lib names a library record, and the image lives in its metadata path, or in its credits
    // subfolder when c is "y". Without a matching library, the global metadata directory is used.
    // Example: name "X-poster.jpg" with lib "Movies" reads <movies metadata path>/X-poster.jpg.
    Library library = mr.getLibrary(lib);

    if (library != null) {
      if (c != null && "y".equalsIgnoreCase(c)) {
        imgPath = library.getMetaDataPath() + "/credits/" + name;
      } else {
        imgPath = library.getMetaDataPath() + "/" + name;
      }
    } else {
      imgPath = ioUtils.getMetaDataDirectory() + "/" + name;
    }

    if (name != null) {
      String ext = Xplorer.getFileExtension(name);
      // The content type follows the extension: jpg or jpeg gives JPEG, png gives PNG, and any
      // other extension leaves it null.
      if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
          contentType = MediaType.IMAGE_JPEG;
      } else if ("png".equalsIgnoreCase(ext)) {
          contentType = MediaType.IMAGE_PNG;
      }

      InputStream is = null;
      try {
        is = new FileInputStream(new File(imgPath));
        // The whole file is read into memory. A missing or unreadable file is only logged, and the
        // response is still 200 with a null body.
        bytes = StreamUtils.copyToByteArray(is);
        is.close();
      } catch (FileNotFoundException e) {
        console("Unable to locate the image file: " + imgPath + " - " + e.toString());
      } catch (IOException e) {		
        console("Exception while reading bytes from image file: " + imgPath + " - " + e.toString());
      }
    }

    return ResponseEntity.ok().contentType(contentType).body(bytes);
  }

  /**
   * Serve a credit image.
   * 
   * @param name
   * @param lib
   * @param id
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/img/credit/{name}")
  public ResponseEntity<byte[]> getCreditImage(@PathVariable("name") String name,
                                         @RequestParam(required=false) String lib,
                                         @RequestParam(required=false) Integer id,
                                         Model model,
                                         HttpServletRequest request) {
    String imgPath = null;
    byte[] bytes = null;
    MediaType contentType = null;

    Library library = mr.getLibrary(lib);

    // Credit images sit in credits/<id>/ under the library's metadata path, the layout
    // refreshMovieCreditsFromAPI writes using the movie's sourceId. Without both a library and an
    // id, the global metadata directory is used.
    if (library != null && id != null) {
      imgPath = library.getMetaDataPath() + "/credits/" + id + "/" + name;
    } else {
      imgPath = ioUtils.getMetaDataDirectory() + "/" + name;
    }

    if (name != null) {
      String ext = Xplorer.getFileExtension(name);
      if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
          contentType = MediaType.IMAGE_JPEG;
      } else if ("png".equalsIgnoreCase(ext)) {
          contentType = MediaType.IMAGE_PNG;
      }

      InputStream is = null;
      try {
        is = new FileInputStream(new File(imgPath));
        bytes = StreamUtils.copyToByteArray(is);
        is.close();
      } catch (FileNotFoundException e) {
        console("Unable to locate the image file: " + imgPath + " - " + e.toString());
      } catch (IOException e) {		
        console("Exception while reading bytes from image file: " + imgPath + " - " + e.toString());
      }
    }

    return ResponseEntity.ok().contentType(contentType).body(bytes);
  }

  /**
   * Serve an caption file.
   * 
   * @param name
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/caption/{name}")
  public ResponseEntity<byte[]> getSubtitle(@PathVariable("name") String name,
                                            Model model,
                                            HttpServletRequest request) {
    String subtitleFile = null;
    byte[] bytes = null;
    MediaType contentType = MediaType.APPLICATION_OCTET_STREAM;

    // Caption files are read by name from the convert directory and always sent as octet-stream.
    subtitleFile = ioUtils.getConvertDirectory() + "/" + name;

    if (name != null) {
      InputStream is = null;
      try {
        is = new FileInputStream(new File(subtitleFile));
        bytes = StreamUtils.copyToByteArray(is);
        is.close();
      } catch (FileNotFoundException e) {
        console("Unable to locate the subtitle file: " + subtitleFile + " - " + e.toString());
      } catch (IOException e) {		
        console("Exception while reading bytes from image file: " + subtitleFile + " - " + e.toString());
      }
    }

    return ResponseEntity.ok().contentType(contentType).body(bytes);
  }

  /**
   * Force a rescan of the movie library.
   *
   * @param model
   * @param redirectAttr
   * @return
   */
  @GetMapping("/scan/movies")
  public String scanMovieLibrary(Model model,
                                 RedirectAttributes redirectAttr,
                                 HttpServletRequest request) {
    // The message only says that a scan started; nothing returned by scanMovieLibrary is checked.
    ls.scanMovieLibrary();

    UIMessage m = new UIMessage();
    m.setError(false);
    m.setInfo(true);
    m.setMessage("Movie library scan has started.");
    redirectAttr.addFlashAttribute("message", m);
    return "redirect:/";
  }

  /**
   * Force a rescan of the TV library.
   *
   * @param model
   * @param redirectAttr
   * @return
   */
  @GetMapping("/scan/tv")
  public String scanTVLibrary(Model model,
      RedirectAttributes redirectAttr,
      HttpServletRequest request) {
    ls.scanTVLibrary();

    UIMessage m = new UIMessage();
    m.setError(false);
    m.setInfo(true);
    m.setMessage("TV library scan has started.");
    redirectAttr.addFlashAttribute("message", m);
    return "redirect:/";
  }

  /**
   * Library configuration form. Create or update library (movie & TV).
   *
   * @param model
   * @return
   */
  @GetMapping("/library")
  public String libraryForm(Model model, HttpServletRequest request) {
    Library ml = null;
    Library tl = null;
    List<Library> libraries = null;

    // Each lookup has its own try block, so a failure in one leaves only that attribute null and
    // the form still renders.
    try {
      ml = mr.getLibrary("Movies");
    } catch (DataAccessException e) {
      ;
    }

    try {
      tl = mr.getLibrary("TV");
    } catch (DataAccessException e) {
      ;
    }

    try {
      libraries = mr.getPathLibraries();
    } catch (DataAccessException e) {
      ;
    }

    model.addAttribute("ml", ml);
    model.addAttribute("tl", tl);
    model.addAttribute("libraries", libraries);

    return "library";
  }

  /**
   * Add a movie library.
   *
   * @param movieLib
   * @param model
   * @param request
   * @param redirectAttr
   * @return
   */
  @PostMapping("/library/movie/add")
  public String addMovieLibrary(@RequestParam(required=false) String movieLib,
                                Model model,
                                HttpServletRequest request,
                                RedirectAttributes redirectAttr) {

    UIMessage m = new UIMessage();

    // Only null is rejected; an empty string is passed on to addLibrary.
    if (movieLib != null) {
      try {
        // The movie library is stored under the fixed name "Movies", with type "movies" and a
        // movies/ folder below the metadata directory. The player, stream, refresh and clean code
        // all look it up by that name.
        mr.addLibrary("Movies", movieLib, "movies", ioUtils.getMetaDataDirectory() + "/movies");
        m.setInfo(true);
        m.setMessage("Movie libray path " + movieLib + " added.");
        redirectAttr.addFlashAttribute("message", m);
      } catch (DataAccessException e) {
        console("Exception occured while adding movie library path - " + e.toString());
        m.setError(true);
        m.setMessage("Exception occured while adding movie library path - " + e.toString());
        redirectAttr.addFlashAttribute("message", m);
      }
    } else {
      m.setError(true);
      m.setMessage("Valid path must be specified");
      redirectAttr.addFlashAttribute("message", m);
    }

    return "redirect:/library";
  }

  /**
   * Add a TV library.
   *
   * @param tvLib
   * @param model
   * @param request
   * @param redirectAttr
   * @return
   */
  @PostMapping("/library/tv/add")
  public String addTVLibrary(@RequestParam(required=false) String tvLib,
                             Model model,
                             HttpServletRequest request,
                             RedirectAttributes redirectAttr) {

    UIMessage m = new UIMessage();

    if (tvLib != null) {
      try {
        // The TV library is stored under the fixed name "TV", with a tv/ metadata folder, which is
        // the name the player, episode and clean code look up.
        mr.addLibrary("TV", tvLib, "tv", ioUtils.getMetaDataDirectory() + "/tv");
        m.setInfo(true);
        m.setMessage("TV libray path " + tvLib + " added.");
        redirectAttr.addFlashAttribute("message", m);
      } catch (DataAccessException e) {
        console("Exception occured while adding TV library path - " + e.toString());
        m.setError(true);
        m.setMessage("Exception occured while adding TV library path - " + e.toString());
        redirectAttr.addFlashAttribute("message", m);
      }
    } else {
      m.setError(true);
      m.setMessage("Valid path must be specified");
      redirectAttr.addFlashAttribute("message", m);
    }

    return "redirect:/library";
  }

  /**
   * Adds a new library path.
   * 
   * @param path
   * @param model
   * @param request
   * @param redirectAttr
   * @return
   */
  @PostMapping("/library/add")
  public String addLibraryPath(@RequestParam(required=false) String path,
                               Model model,
                               HttpServletRequest request,
                               RedirectAttributes redirectAttr) {

    UIMessage m = new UIMessage();

    if (path != null) {
      try {
        // Each extra path is stored under the record name "Path " + path with type "path", and
        // shares the top metadata directory. Example: path "/data/clips" is stored as "Path
        // /data/clips".
        mr.addLibrary("Path " + path, path, "path", ioUtils.getMetaDataDirectory());
        m.setInfo(true);
        m.setMessage("Path " + path + " added.");
        redirectAttr.addFlashAttribute("message", m);
      } catch (DataAccessException e) {
        console("Exception occured while adding library path - " + e.toString());
        m.setError(true);
        m.setMessage("Exception occured while adding library path - " + e.toString());
        redirectAttr.addFlashAttribute("message", m);
      }
    } else {
      m.setError(true);
      m.setMessage("Valid path must be specified");
      redirectAttr.addFlashAttribute("message", m);
    }

    return "redirect:/library";
  }

  /**
   * Display the refresh movie form.
   *
   * @param id
   * @param model
   * @return
   */
  @GetMapping("/refresh/movie")
  public String refreshMovie(@RequestParam(required=false) int id,
                             Model model,
                             HttpServletRequest request) {

    Movie movie = null;
    TMDBConfig cfg = ioUtils.getTMDBConfig();

    try {
      movie = mr.getMovieById(id);
    } catch (DataAccessException e) {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Error while getting the data for movie ID: " + id);
      model.addAttribute("message", m);
    }

    if (movie != null) {
      // Candidates come from a TMDB search on the stored file name. The form receives them with a
      // w500 image base URL for the thumbnails.
      List<TMDBMovie> tmdbMovies = getTMDBMovieList(movie.getFileName());
      if (tmdbMovies != null && tmdbMovies.size() > 0) {
        model.addAttribute("movies", tmdbMovies);
        model.addAttribute("imgPath", cfg.getImageBaseUrl() + "/w500");
        // movieId and file travel with the form so that /refresh/movie/update can repeat the
        // search and find the chosen entry.
        model.addAttribute("movieId", id);
        model.addAttribute("file", movie.getFileName());
      } else {
        UIMessage m = new UIMessage();
        m.setError(true);
        m.setMessage("No TMDB results found for movie: " + movie.getTitle());
        model.addAttribute("message", m);
      }
    } else {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("No data found for movie ID: " + id);
      model.addAttribute("message", m);
    }

    return "refresh_movie";
  }

  /**
   * Refresh movie data from TMDB.
   *
   * @param id
   * @param tmdbid
   * @param file
   * @param model
   * @return
   */
  @GetMapping("/refresh/movie/update")
  public String refreshMovieUpdate(@RequestParam(required=false) int id,
                               @RequestParam(required=false) int tmdbid,
                               @RequestParam(required=false) String file,
                               Model model,
                               HttpServletRequest request) {

    TMDBConfig cfg = ioUtils.getTMDBConfig();
    // The search is repeated from file, and the entry whose TMDB id equals tmdbid is applied. If
    // the search no longer returns that entry, nothing changes and the redirect still happens.
    List<TMDBMovie> list = getTMDBMovieList(file);

    if (list != null && !list.isEmpty()) {
      for (TMDBMovie tm : list) {
        if (tm.getId() == tmdbid) {
          int oldSourceId = 0;
          // dbMovie is later rewritten in place by getMovieFromTMDBData, so its old sourceId must
          // be read before that call.
          Movie dbMovie = mr.getMovieById(id);

          // Save the old sourceId for later use
          oldSourceId = dbMovie.getSourceId();

          // Meta data path for movies.
          Library lib = null;
          String metaPath = null;

          try {
            lib = mr.getLibrary("Movies");
            metaPath = lib.getMetaDataPath();
          } catch (DataAccessException e) {
            console("Movie library data not found - " + e.toString());
          }

          // Delete movie credits for movie ID.
          try {
            // Old credits are removed from the database and from credits/<oldSourceId> before new
            // ones are added, because credits are keyed by source id and the chosen TMDB id may
            // differ.
            mr.deleteMovieCredit(oldSourceId);
            ioUtils.deleteFolder(metaPath + "/credits/" + oldSourceId);
          } catch (DataAccessException e) {
            console("Data exception while deleting credits for source ID " + oldSourceId + " - " + e.toString());
          }

          // Value existing movie object with Movie and save.
          Movie movie = getMovieFromTMDBData(dbMovie, tm, file);

          try {
            // getMovieFromTMDBData returns the same object as dbMovie, so the id is already set;
            // setting it again pins the row that updateMovie writes.
            movie.setId(id); // restore the database ID
            mr.updateMovie(movie);
            if (lib != null) {
              // The poster is fetched at w780 and the backdrop at original size, saved under the
              // names built by getImageFileName. When the library lookup failed, lib is null and
              // both downloads are skipped.
              saveImage(cfg.getImageBaseUrl() + "/w780" + tm.getPosterPath(), metaPath + "/" + movie.getPosterPath());
              saveImage(cfg.getImageBaseUrl() + "/original" + tm.getBackdropPath(), metaPath + "/" + movie.getBackdropPath());
            }

            String movieJson = ioUtils.movieToJson(movie);
            if (movieJson != null) {
              ioUtils.saveJson(metaPath + "/" + file + ".json", movieJson);
            }
          } catch (DataAccessException e) {
            console("Error while updating metadata for movie " + file + " - " + e.toString());
          }
          
          // Credits
          refreshMovieCreditsFromAPI(movie.getSourceId(), metaPath, cfg, 10);

        }
      }
    }

    model.addAttribute("id", id);
    model.addAttribute("vid", file);

    return "redirect:/movie";
  }

  /**
   * Display the refresh tv form.
   *
   * @param id
   * @param model
   * @return
   */
  @GetMapping("/refresh/tv")
  public String refreshTV(@RequestParam(required=false) int id, Model model, HttpServletRequest request) {

    List<TMDBTV> tmdbTVList = null;
    TVResult tv = null;
    TMDBConfig cfg = ioUtils.getTMDBConfig();

    try {
      tv = mr.getTVById(id);
    } catch (DataAccessException e) {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("Error while getting the data for TV ID: " + id);
      model.addAttribute("message", m);
    }

    if (tv != null) {
      // The show's current sourceId goes into the form as oldTVSourceId so the update request
      // receives it.
      int oldTVSourceId = tv.getTv().getSourceId();
      // TMDB is searched by the show's folder name.
      tmdbTVList = getTMDBTVList(tv.getTv().getFolderName());
      if (tmdbTVList != null && tmdbTVList.size() > 0) {
        model.addAttribute("tv", tmdbTVList);
        model.addAttribute("imgPath", cfg.getImageBaseUrl() + "/w500");
        model.addAttribute("tvId", id);
        model.addAttribute("oldTVSourceId", oldTVSourceId);
        model.addAttribute("folder", tv.getTv().getFolderName());
      } else {
        UIMessage m = new UIMessage();
        m.setError(true);
        m.setMessage("No TMDB results found for TV: " + tv.getTv().getFolderName());
        model.addAttribute("message", m);
      }
    } else {
      UIMessage m = new UIMessage();
      m.setError(true);
      m.setMessage("No data found for TV ID: " + id);
      model.addAttribute("message", m);
    }

    return "refresh_tv";
  }

  /**
   * Refresh TV data from TMDB.
   *
   * @param model
   * @param request
   * @param redirectAttr
   * @return
   */
  @PostMapping("/refresh/tv/update")
  public String refreshTVUpdate(@RequestParam(required=false) int id,
                               @RequestParam(required=false) int tmdbid,
                               @RequestParam(required=false) int oldSourceId,
                               @RequestParam(required=false) String folder,
                               Model model,
                               HttpServletRequest request,
                               RedirectAttributes redirectAttr) {

    // All update work is delegated to updateTVLibrary. Its return value becomes the id query
    // parameter of the redirect to /tv, because RedirectAttributes.addAttribute values are
    // appended to the redirect URL.
    int updatedId = ls.updateTVLibrary(tmdbid, id, oldSourceId, folder);
    redirectAttr.addAttribute("id", updatedId);
    return "redirect:/tv";
  }

  /**
   * Folder exploration form.
   * 
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/explore")
  public String explore(Model model, HttpServletRequest request) {
    return "explore";
  }

  /**
   * Explore folder.
   * 
   * @param name
   * @param path
   * @param p
   * @param b
   * @param r
   * @param model
   * @param request
   * @return
   */
  @PostMapping("/explore")
  public String exploreFolder(
      @RequestParam(required=false) String name, // folder name in p folder
      @RequestParam(required=false) String path, // path from library or browsed path (starting)
      @RequestParam(required=false) String p, // path from library or browsed path
      @RequestParam(required=false) String b, // last folder history
      @RequestParam(required=false) String r, // page root (starting path)
      Model model,
      HttpServletRequest request) {

    List<PathItem> items = null;

    // There are two entry modes. A starting path alone opens that folder and makes it the page
    // root. p plus name without b descends into a subfolder, remembering p as b and keeping r.
    // Other combinations render an empty page.
    if (path != null && name == null) {
      // Backslashes become forward slashes so later joins with "/" stay uniform; for example,
      // D:\Videos\Movies becomes D:/Videos/Movies.
      path = path.replaceAll("\\\\", "/");
      Xplorer xp = new Xplorer(path);

      if (xp != null && !xp.isError()) {
        items = xp.sortByName().getPathList();
        // Listings are sorted by name and then filtered with filterByVideoType before display.
        items = ioUtils.filterByVideoType(items);
        model.addAttribute("items", items);
        model.addAttribute("p", path);
        model.addAttribute("r", path);
      }
    } else if (p != null && name != null && b == null) {
      String fullPath = p + "/" + name;
      Xplorer xp = new Xplorer(fullPath);

      if (xp != null && !xp.isError()) {
        items = xp.sortByName().getPathList();
        items = ioUtils.filterByVideoType(items);
        model.addAttribute("items", items);
        model.addAttribute("p", fullPath);
        model.addAttribute("b", p);
        model.addAttribute("r", r);
      }
    }

    return "explore";
  }

  /**
   * Explore folder.
   * 
   * @param name
   * @param p
   * @param r
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/explore/back")
  public String exploreBack(
      @RequestParam(required=false) String name, // folder name in p folder
      @RequestParam(required=false) String p,
      @RequestParam(required=false) String b, // last folder
      @RequestParam(required=false) String r, // page root (starting path)
      Model model,
      HttpServletRequest request) {

    List<PathItem> items = null;

    if (b != null && r != null) {

      Path backPath = Paths.get(b);
      Path startPath = Paths.get(r);
      String previousPath = null;

      // b is replaced by its parent unless b equals the root r or has no parent, so the back chain
      // stops at the starting path. Example: with r="/media" and b="/media/tv/show", the page
      // lists /media/tv/show and sets b to "/media/tv".
      if (backPath != null
          && backPath.getParent() != null
          && startPath != null
          && !backPath.equals(startPath)) {
        previousPath = backPath.getParent().toString();
        previousPath = previousPath.replaceAll("\\\\", "/");
        model.addAttribute("b", previousPath);
      }

      Xplorer xp = new Xplorer(b);

      if (xp != null && !xp.isError()) {
        items = xp.sortByName().getPathList();
        items = ioUtils.filterByVideoType(items);
        model.addAttribute("items", items);
        model.addAttribute("p", b);
        model.addAttribute("r", r);
      }
    }

    return "explore";
  }

  /**
   * Get movie video and audio format details.
   * 
   * @param id
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/info/movie")
  public String getMovieVideoInfo(@RequestParam(required=false) int id,
      Model model,
      HttpServletRequest request) {

    Movie movie = null;
    List<MovieAudioStream> audioList = null;
    List<SubtitleInfo> subtitleList = null;

    try {
      movie = mr.getMovieById(id);
      audioList = mr.getMovieAudioStreamsById(id);
      // Format details come from probing the file on disk, audio streams come from the database,
      // and subtitles come from the probe.
      VideoProbe vp = new VideoProbe(movie.getFilePath());
      String detailsJson = vp.probe().getWebFormattedDetails();

      if (vp.getAVInfo() != null) {
        subtitleList = vp.getAVInfo().getSubtitleInfoList();
      }

      model.addAttribute("movie", movie);
      model.addAttribute("audioList", audioList);
      model.addAttribute("subtitles", subtitleList);
      model.addAttribute("detailsJson", detailsJson);
    } catch (DataAccessException e) {
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Exception getting movie video/audio format details - " + e.toString());
      model.addAttribute("message", message);
    }

    return "info_video";
  }

  /**
   * Get TV episode video and audio format details.
   * 
   * @param id
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/info/tv")
  public String getTVVideoInfo(@RequestParam(required=false) int id,
      Model model,
      HttpServletRequest request) {

    TVEpisode episode = null;
    // Episodes are shown in the same info_video view as movies, so the probe result is copied into
    // a Media object and a list of AudioStream entries.
    Media media = new Media();
    List<AudioStream> audioList = null;
    List<SubtitleInfo> subtitleList = null;
    AVInfo avi = null;

    try {
      episode = mr.getEpisodeById(id);
    } catch (DataAccessException e) {
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Data exception getting TV video/audio format details - " + e.toString());
      model.addAttribute("message", message);
    }

    try {
      // If the episode lookup failed, episode is null and this block throws; the broad catch below
      // turns that into a page message.
      VideoProbe vp = new VideoProbe(episode.getFilePath());
      String detailsJson = vp.probe().getWebFormattedDetails();
      avi = vp.getAVInfo();

      media.setFileName(episode.getFileName());
      media.setFilePath(episode.getFilePath());

      if (avi != null) {
        subtitleList = avi.getSubtitleInfoList();

        media.setFormat(avi.getFormatName());
        media.setFormatLong(avi.getFormatLongName());

        if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
          VideoInfo vi = avi.getVideoInfoList().get(0);
          media.setCodec(vi.getCodecName());
          media.setCodecLong(vi.getCodecLongName());
          media.setWidth(vi.getWidth());
          media.setHeight(vi.getHeight());
          media.setAspectRatio(vi.getDisplayAspectRatio());
          media.setPixelFormat(vi.getPixelFormat());
          // The bit rate is the container's overall value from AVInfo, not the video stream's own.
          media.setBitRate(avi.getBitRate());
        }
        if (avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
          audioList = new ArrayList<>();
          for (AudioInfo i : avi.getAudioInfoList()) {
            AudioStream as = new AudioStream();
            as.setCodec(i.getCodecName());
            as.setCodecLong(i.getCodecLongName());
            as.setChannels(i.getChannels());
            as.setChannelLayout(i.getChannelLayout());
            as.setSampleRate(i.getSampleRate());
            // Language is set to "--" for every stream rather than read from the probe.
            as.setLanguage("--");
            audioList.add(as);
          }
        }
      }

      model.addAttribute("movie", media);
      model.addAttribute("audioList", audioList);
      model.addAttribute("subtitles", subtitleList);
      model.addAttribute("detailsJson", detailsJson);
    } catch (Exception e) {
      UIMessage message = new UIMessage();
      message.setError(true);
      message.setMessage("Exception getting TV video/audio format details - " + e.toString());
      model.addAttribute("message", message);
    }

    return "info_video";
  }

  /**
   * Get video format details for an arbitrary file.
   * 
   * @param vid
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/info/video")
  public String getVideoInfo(Model model,
      @RequestParam(required = false) String s,
      @RequestParam(required = false) String vid,
      HttpServletRequest request) {

    // The file is probed twice: FFProbe's JSON fills the Media fields, and VideoProbe supplies the
    // formatted details. Nothing is added to the model when FFProbe is not installed.
    String file = s + "/" + vid;

    FFProbe probe = new FFProbe();
    probe.getInfo();

    String json = null;
    FFProbeJsonParser parser = null;
    if (probe.isInstalled()) {
      json = probe.video(file).getVideoJson();
      parser = new FFProbeJsonParser();
      AVInfo avi = parser.read(json).getAVInfo();

      VideoProbe vp = new VideoProbe(file);
      String detailsJson = vp.probe().getWebFormattedDetails();

      Media media = new Media();
      List<AudioStream> audioList = null;

      media.setFileName(vid);
      media.setFilePath(file);

      if (avi != null) {
        media.setFormat(avi.getFormatName());
        media.setFormatLong(avi.getFormatLongName());

        if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
          VideoInfo vi = avi.getVideoInfoList().get(0);
          media.setCodec(vi.getCodecName());
          media.setCodecLong(vi.getCodecLongName());
          media.setWidth(vi.getWidth());
          media.setHeight(vi.getHeight());
          media.setAspectRatio(vi.getDisplayAspectRatio());
          media.setPixelFormat(vi.getPixelFormat());
          media.setBitRate(avi.getBitRate());
        }
        if (avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
          audioList = new ArrayList<>();
          for (AudioInfo i : avi.getAudioInfoList()) {
            AudioStream as = new AudioStream();
            as.setCodec(i.getCodecName());
            as.setCodecLong(i.getCodecLongName());
            as.setChannels(i.getChannels());
            as.setChannelLayout(i.getChannelLayout());
            as.setSampleRate(i.getSampleRate());
            as.setLanguage("--");
            audioList.add(as);
          }
        }
      }

      model.addAttribute("movie", media);
      model.addAttribute("audioList", audioList);
      model.addAttribute("subtitles", avi != null ? avi.getSubtitleInfoList() : null);
      model.addAttribute("detailsJson", detailsJson);
    }

    return "info_video";
  }

  /**
   * Update settings.
   *
   * @param model
   * @return
   */
  @GetMapping("/settings")
  public String settingsForm(Model model, HttpServletRequest request) {
    Map<String, String> settingsMap = settings.load().getSettings();

    model.addAttribute("settingsMap", settingsMap);

    // localauth is true only when AUTH_LOCAL is exactly "true". With a null or empty settings map
    // the attribute is left unset.
    if (settingsMap != null && !settingsMap.isEmpty()) {
      String la = settingsMap.get(Settings.AUTH_LOCAL);
      if (la != null && "true".equals(la)) {
        model.addAttribute("localauth", true);
      } else {
        model.addAttribute("localauth", false);
      }
    }

    model.addAttribute("transcodePath", ioUtils.getTranscodeDirectory());
    model.addAttribute("convertPath", ioUtils.getConvertDirectory());

    return "settings";
  }

  /**
   * Post settings form.
   *
   * @param name
   * @param value
   * @param model
   * @param redirectAttr
   * @param request
   * @return
   */
  @PostMapping("/settings")
  public String settings(@RequestParam(required = false) String name,
      @RequestParam(required = false) String value,
      Model model,
      RedirectAttributes redirectAttr,
      HttpServletRequest request) {

        // name selects one action. "init" stores "true" under the config key "init". "shutdown"
        // redirects to the shutdown page. "clearwatching" deletes this user's TV and movie
        // progress. "cleartranscoding" empties the transcode directory. Unknown names do nothing
        // and simply redirect.
        if (name != null) {
          if ("init".equals(name)) {
          // Update the flag to run the init sequence again and reset database for next boot.
          settings.updateConfigValue(name, "true");
          console("Database reset requested. First run wizard will run on next access/request.");
          } else if ("shutdown".equals(name)) {
            console("Shutdown requested.");
            return "redirect:/shutdown";
          } else if ("clearwatching".equals(name)) {
            console("Deleting the continue watching history.");
            int userId = -1;
            HttpSession session = request.getSession();
            // The user id is read from the session attribute "userid" as an Integer; only ids
            // above 0 trigger the deletes.
            userId = (Integer)session.getAttribute("userid");
            if (userId > 0) {
              try {
              mr.deleteTVCurrentPlay(userId);
              mr.deleteMovieCurrentPlay(userId);
              } catch (DataAccessException e) {
                console("Exception while deleting the continue watching history.");
              }
            }
          } else if ("cleartranscoding".equals(name)) {
            console("Deleting files in folder " + ioUtils.getTranscodeDirectory() + "/");
            int deletedFiles = ioUtils.deleteTranscodedFiles();
            console("Deleted " + deletedFiles + " transcoded files.");
          } 
        } else {
          UIMessage m = new UIMessage();
          m.setError(true);
          m.setMessage("Please make a valid selection and/or provide valid values.");
          redirectAttr.addFlashAttribute("message", m);
        }

    return "redirect:/settings";
  }
  
  /**
   * Post localauth settings form.
   *
   * @param localauth
   * @param model
   * @param redirectAttr
   * @param request
   * @return
   */
  @PostMapping("/settings/localauth")
  public String settingsLocalAuth(@RequestParam(required = false) String[] localauth,
      Model model,
      RedirectAttributes redirectAttr,
      HttpServletRequest request) {

        // The setting is decided by how many values arrive under localauth. One value stores
        // AUTH_LOCAL "false", two store "true", and other counts change nothing. Because loginForm
        // logs in automatically only on "false", the one-value case turns local automatic login
        // on.
        if (localauth != null) {
          if (localauth.length == 1) {
            settings.updateConfigValue(Settings.AUTH_LOCAL, "false");
          } else if (localauth.length == 2) {
            settings.updateConfigValue(Settings.AUTH_LOCAL, "true");
          }
        } else {
          UIMessage m = new UIMessage();
          m.setError(true);
          m.setMessage("Valid value for the setting must be provided.");
          redirectAttr.addFlashAttribute("message", m);
        }

    return "redirect:/settings";
  }

  /**
   * Post path settings form.
   *
   * @param path
   * @param pathtype
   * @param model
   * @param redirectAttr
   * @param request
   * @return
   */
  @PostMapping("/settings/path")
  public String settingsPath(@RequestParam(required = false) String path,
      @RequestParam(required = false) String pathtype,
      Model model,
      RedirectAttributes redirectAttr,
      HttpServletRequest request) {

      if (path != null && pathtype != null) {
        int rows = 0;
        String name = null;
        boolean updateFailed = false;
        // pathtype "convert" or "transcode" selects the config key; any other value leaves name
        // null.
        if ("convert".equals(pathtype)) {
          name = Settings.CONVERT_DIR;
        } else if ("transcode".equals(pathtype)) {
          name = Settings.TRANSCODE_DIR;
        }
        try {
          // An update is tried first. Zero rows or any exception falls back to inserting a new
          // config row, so the first save of a path creates it. Example: with no CONVERT_DIR row
          // yet, the update reports 0 rows and addConfig adds the row.
          rows = mr.updateConfigValue(name, path);
          if (rows <= 0) {
            updateFailed = true;
          }
        } catch (DataAccessException e) {
          updateFailed = true;
          console("Data access exception updating " + name + " to " + path + " - " + e.toString());
        } catch (Exception e) {
          updateFailed = true;
          console("Exception updating " + name + " to " + path + " - " + e.toString());
        }
        if (updateFailed) {
          try {
            rows = mr.addConfig(name, path);
          } catch (DataAccessException e) {
            UIMessage m = new UIMessage();
            m.setError(true);
            m.setMessage("Data error while modifying the path - " + e.toString());
            redirectAttr.addFlashAttribute("message", m);
          } catch (Exception e) {
            UIMessage m = new UIMessage();
            m.setError(true);
            m.setMessage("Error while modifying the path - " + e.toString());
            redirectAttr.addFlashAttribute("message", m);
          }
        }
      } else {
        UIMessage m = new UIMessage();
        m.setError(true);
        m.setMessage("Valid value for the path must be provided.");
        redirectAttr.addFlashAttribute("message", m);
      }

    return "redirect:/settings";
  }

  /**
   * Shutdown control.
   * 
   * @param model
   * @param request
   * @return
   */
  @GetMapping("/shutdown")
  public String shutdown(Model model, HttpServletRequest request) {
    // The base is the request's scheme, host and port with the path removed, so the POST reaches
    // this same server's /actuator/shutdown.
    String baseURL = ServletUriComponentsBuilder.fromRequestUri(request).replacePath(null).build().toUriString();
    URL url = null;
    HttpURLConnection conn = null;
    try {
      url = new URL(baseURL + "/actuator/shutdown");
      conn = (HttpURLConnection)url.openConnection();
      conn.setRequestMethod("POST");
      // Connect and read limits are 10 seconds each. Any I/O failure is swallowed, and the
      // shutdown view is still returned.
      conn.setReadTimeout(10000);
      conn.setConnectTimeout(10000);
      conn.connect();
      // getResponseCode sends the request and waits for its status; only 200 is logged as a
      // started shutdown.
      int responseCode = conn.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        console("Server shutdown initiated");
      } else {
        console("Shutdown failed, response code: " + responseCode);
      }
    } catch (MalformedURLException e) {
      ;
    } catch (IOException e) {
      ;
    }

    return "shutdown";
  }

  /**
   * Library clean process deletes records of files that have been deleted or are
   * missing.
   *
   * @param model
   * @return
   */
  @PostMapping("/library/clean")
  public String cleanLibrary(Model model,
                             RedirectAttributes redirectAttr,
                             HttpServletRequest request) {

    int movieCleanCount = 0;
    int tvCleanCount = 0;

    HttpSession session = request.getSession();
    // The session must hold an Integer "userid". It decides which current-play rows are deleted
    // along with missing titles.
    int userId = (Integer)session.getAttribute("userid");

    movieCleanCount = cleanMovieLibrary(userId);
    tvCleanCount = cleanTVLibrary(userId);

    StringBuilder sb = new StringBuilder();
    // Example: 3 movies and 0 shows cleaned gives "Cleaned 3 missing/deleted movies"; none of
    // either gives "Library is up-to-date.".
    if (movieCleanCount > 0 && tvCleanCount > 0) {
      sb.append("Cleaned " + movieCleanCount + " missing/deleted movies");
      sb.append(", Cleaned " + tvCleanCount + " missing/deleted TV Shows");
    } else if (movieCleanCount > 0 && tvCleanCount <= 0) {
      sb.append("Cleaned " + movieCleanCount + " missing/deleted movies");
    } else if (tvCleanCount > 0 && movieCleanCount <= 0) {
      sb.append("Cleaned " + tvCleanCount + " missing/deleted TV Shows");
    } else {
      sb.append("Library is up-to-date.");
    }

    UIMessage m = new UIMessage();
    m.setInfo(true);
    m.setMessage(sb.toString());
    redirectAttr.addFlashAttribute("message", m);

    return "redirect:/";
  }

  /**
   * Update TV current time index for a user. API for the client.
   * 
   * @param model
   * @param args
   * @param request
   * @return
   */
  @PostMapping("/api/tvcp")
  public ResponseEntity<?> apiUpdateTvCurrentPlay(Model model,
                                                  @RequestBody CurrentlyPlayingParam args,
                                                  HttpServletRequest request) {
    int ret = -1;

    // args comes from the JSON request body. ret is the number of rows written, and only a
    // positive count answers 200 with "OK (n)".
    if (args != null) {
      ret = updateTvCurrentlyPlaying(args.getEpisodeId(), args.getTimeIndex(), request);
      if (ret > 0) {
        return ResponseEntity.ok("OK (" + ret + ")");
      } else {
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("TV time index update failed.");
      }
    } else {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Invalid or missing arguments.");
    }
  }

  /**
   * Update movie current time index for a user. API for the client.
   * 
   * @param model
   * @param args
   * @param request
   * @return
   */
  @PostMapping("/api/mcp")
  public ResponseEntity<?> apiUpdateMovieCurrentPlay(Model model,
                                                     @RequestBody CurrentlyPlayingParam args,
                                                     HttpServletRequest request) {
    int ret = -1;

    if (args != null) {
      // The movie id is read from the episodeId field of CurrentlyPlayingParam, the same field the
      // TV endpoint uses.
      ret = updateMovieCurrentlyPlaying(args.getEpisodeId(), args.getTimeIndex(), request);
      if (ret > 0) {
        return ResponseEntity.ok("OK (" + ret + ")");
      } else {
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Movie time index update failed.");
      }
    } else {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Invalid or missing arguments.");
    }
  }

  /**
   * List video files for conversion to mp4. List and convert form.
   * 
   * @param model
   * @return
   */
  @GetMapping("/convert/video")
  public String convertVideoList(Model model, HttpServletRequest request) {
    try {
      String path = ioUtils.getConvertDirectory();
      // Xplorer is built from the raw path; only the copy sent to the view has backslashes turned
      // into slashes.
      Xplorer xp = new Xplorer(path);
      path = path.replaceAll("\\\\", "/");
      model.addAttribute("p", path);
      
      if (!xp.isError()) {
        List<PathItem> list = xp.sortByName().getPathList();
        List<PathItem> inProgress = null;
        List<PathItem> videos = null;

        // Files ending in .status mark conversions that are still in progress.
        inProgress = ioUtils.filterByExtension(list, new String[]{"status"});
        videos = ioUtils.filterByVideoType(list);

        if (inProgress != null && !inProgress.isEmpty()) {
          model.addAttribute("inProgress", inProgress);
        }
        if (videos != null && !videos.isEmpty()) {
          for (PathItem i : videos) {
            if (!i.isDirectory()) {
              String name = i.getName();
              String statusFile = Xplorer.getFileNamePart(name) + ".status";
              // A video is flagged "play" only when no status file with its name part exists.
              // Example: "Show.mp4" stays unflagged while "Show.status" is in the folder.
              if (!isFileInList(inProgress, statusFile)) {
                i.setAttribute1("play");
              }
            }
          }
          model.addAttribute("videos", videos);
        }
      }
    } catch (Exception e) {
      console("Exception while getting the list of converted files - " + e.toString());
    }
    return "convert";
  }

  /**
   * Convert video files to mp4.
   * 
   * @param model
   * @return
   */
  @PostMapping("/convert/video")
  public String convertVideo(@RequestParam(required = false) String vid,
      @RequestParam(required = false) String p,
      Model model,
      HttpServletRequest request) {

    boolean isCompatible = false;
    boolean isTranscode = false;

    FFProbe probe = new FFProbe();
    probe.getInfo();
    if (probe.isInstalled() && probe.isEnabledLibx264()) {
      isTranscode = true;
    }

    String uaString = request.getHeader("User-Agent");
    UserAgent ua = new UserAgent(uaString);

    // Output goes to the convert directory as <name part>.mp4, with the status name <name
    // part>.status. These are the same names player and filePlayer check before offering direct
    // play.
    String file = p + "/" + vid;
    String ext = Xplorer.getFileExtension(vid);
    String namePart = Xplorer.getFileNamePart(vid);
    String destFile = ioUtils.getConvertDirectory() + "/" + namePart + ".mp4";
    String statusFile = namePart + ".status";

    FFProbeJsonParser parser = null;
    String json = probe.video(file).getVideoJson();
    parser = new FFProbeJsonParser();
    AVInfo avi = parser.read(json).getAVInfo();
    if (avi != null && avi.getVideoInfoList() != null && avi.getAudioInfoList() != null
        && !avi.getVideoInfoList().isEmpty() && !avi.getAudioInfoList().isEmpty()) {
      VideoInfo vi = avi.getVideoInfoList().get(0);
      AudioInfo ai = avi.getAudioInfoList().get(0);

      PlayCheck play = new PlayCheck(ua, vi.getCodecName(), ai.getCodecName(), ext);
      isCompatible = play.isCompatible();

      if (!isCompatible && isTranscode) {
        // Subtitles are extracted before the H.264 transcode starts, using the subtitle list from
        // the same probe.
        tc.convertSubtitles(file, namePart, avi.getSubtitleInfoList());
        // The first audio stream's channel count picks the mode: five or more channels use AAC_6,
        // two to four use AAC_2.
        if (ai.getChannels() >= 5) {
          try {
            tc.transcodeH264(file, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_6);
          } catch (Exception e) {
            console("Exception while converting video " + file + " - " + e.toString());
          }
        } else if (ai.getChannels() >= 2 && ai.getChannels() < 5) {
          try {
            tc.transcodeH264(file, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_2);
          } catch (Exception e) {
            console("Exception while converting video " + file + " - " + e.toString());
          }
        }
      } else {
        console("Conversion is not needed. Either the video " + file + " is already compatible or encoder is not available.");
      }
    } else {
      // When the probe yields no usable video and audio lists, a two-channel conversion is started
      // anyway.
      try {
        tc.transcodeH264(file, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_2);
      } catch (Exception e) {
        console("Exception while converting video " + file + " - " + e.toString());
      }
    }

    return "redirect:/convert/video";
  }

  /**
   * Convert video files to mp4 for a movie or TV episode.
   * 
   * @param model
   * @return
   */
  @PostMapping("/convert/movietv")
  public String convertMovieTV(@RequestParam(required = false) int id,
      @RequestParam(required = false) String lib,
      Model model,
      HttpServletRequest request) {

    boolean isCompatible = false;
    boolean isTranscode = false;

    FFProbe probe = new FFProbe();
    probe.getInfo();
    if (probe.isInstalled() && probe.isEnabledLibx264()) {
      isTranscode = true;
    }

    String uaString = request.getHeader("User-Agent");
    UserAgent ua = new UserAgent(uaString);

    String file = null;
    String ext = null;
    String sourceFile = null;
    String namePart = null;
    String destFile = null;
    String statusFile =null;

    try {
      // lib is matched ignoring case here. An unknown lib leaves sourceFile null before probing.
      if ("Movies".equalsIgnoreCase(lib)) {
        Movie m = mr.getMovieById(id);
        file = m.getFileName();
        sourceFile = m.getFilePath();
        namePart = Xplorer.getFileNamePart(file);
        ext = Xplorer.getFileExtension(file);
        // Destination and status names follow the same namePart rule as convertVideo, so player
        // finds the result for this library item.
        destFile = ioUtils.getConvertDirectory() + "/" + namePart + ".mp4";
        statusFile = namePart + ".status";
      } else if ("TV".equalsIgnoreCase(lib)) {
        TVEpisode e = mr.getEpisodeById(id);
        file = e.getFileName();
        sourceFile = e.getFilePath();
        namePart = Xplorer.getFileNamePart(file);
        ext = Xplorer.getFileExtension(file);
        destFile = ioUtils.getConvertDirectory() + "/" + namePart + ".mp4";
        statusFile = namePart + ".status";
      }
    } catch (DataAccessException e) {
      console("Data Exception while determining the path for the movie/TV file id: " + id + " - " + e.toString());
    } catch (Exception e) {
      console("Exception while determining the path for the movie/TV file id: " + id + " - " + e.toString());
    }

    FFProbeJsonParser parser = null;
    String json = probe.video(sourceFile).getVideoJson();
    parser = new FFProbeJsonParser();
    AVInfo avi = parser.read(json).getAVInfo();

    if (avi != null && avi.getVideoInfoList() != null && avi.getAudioInfoList() != null
        && !avi.getVideoInfoList().isEmpty() && !avi.getAudioInfoList().isEmpty()) {
      VideoInfo vi = avi.getVideoInfoList().get(0);
      AudioInfo ai = avi.getAudioInfoList().get(0);

      PlayCheck play = new PlayCheck(ua, vi.getCodecName(), ai.getCodecName(), ext);
      isCompatible = play.isCompatible();

      if (!isCompatible && isTranscode) {
        tc.convertSubtitles(sourceFile, namePart, avi.getSubtitleInfoList());
        if (ai.getChannels() >= 5) {
          try {
            tc.transcodeH264(sourceFile, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_6);
          } catch (Exception e) {
            console("Exception while converting video " + file + " - " + e.toString());
          }
        } else if (ai.getChannels() >= 2 && ai.getChannels() < 5) {
          try {
            tc.transcodeH264(sourceFile, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_2);
          } catch (Exception e) {
            console("Exception while converting video " + sourceFile + " - " + e.toString());
          }
        }
      } else {
        console("Conversion is not needed. Either the video " + sourceFile + " is already compatible or encoder is not available.");
      }
    } else {
      try {
        tc.transcodeH264(sourceFile, destFile, statusFile, false, FFMpegH264.AUDIO_MODE_AAC_2);
      } catch (Exception e) {
        console("Exception while converting video " + sourceFile + " - " + e.toString());
      }
    }
    return "redirect:/convert/video";
  }

  /**
   * Delete one file.
   * 
   * @param file
   * @param p
   * @param page
   * @param model
   * @param request
   * @return
   */
  @PostMapping("/delete/file")
  public String deleteFile(@RequestParam(required = false) String file,
                           @RequestParam(required = false) String p,
                           @RequestParam(required = false) String page,
      Model model,
      HttpServletRequest request) {

    console("Deleting " + file + " at " + p);
    // Only the last name in file, taken with Xplorer.getNameFromPath, is joined to the convert
    // directory; p appears only in the log line.
    ioUtils.deleteFile(ioUtils.getConvertDirectory() + "/" + Xplorer.getNameFromPath(file));

    return "redirect:/convert/video";
  }

  @GetMapping("/db/query")
  public String dbQuery(@RequestParam(required = false) String q,
                        @RequestParam(required = false) String t,
                        Model model,
                        HttpServletRequest request) {

    // Table names come from schema "P5", and when t is given its columns are listed as well.
    List<String> tables = dr.getTables("P5");
    model.addAttribute("tables", tables);

    if (t != null) {
      List<DBColumn> cList = dr.getColumns("P5", t);
      model.addAttribute("tColumns", cList);
      model.addAttribute("tableOfColumns", t);
    }

    return "db_query";
  }

  @PostMapping("/db/query")
  public String dbQueryResult(@RequestParam(required = false) String q,
                              Model model,
                              HttpServletRequest request,
                              RedirectAttributes redirectAttr) {

    List<List<DBColumn>> results = null;
    List<String> columns = null;

    if (q != null) {

      try {
        // q is passed to runQuery as written. The results and their column names are flashed to
        // the GET page, which renders them after the redirect.
        results = dr.runQuery(q);

        if (results != null) {
          columns = dr.getColumnNames(results);
          redirectAttr.addFlashAttribute("columns", columns);
        }
        redirectAttr.addFlashAttribute("results", results);
      } catch (DataAccessException e) {
        UIMessage m = new UIMessage();
        m.setError(true);
        m.setMessage("Error occured while running the query - " + e.toString());
        redirectAttr.addFlashAttribute("message", m);
      }

      // The query text is flashed back whether or not it succeeded, so the form receives it again.
      redirectAttr.addFlashAttribute("q", q);
    }

    return "redirect:/db/query";
  }

  /**
   * Update current user's TV viewing progress on the server.
   * 
   * @param episodeId
   * @param timeIndex
   * @param request
   * @return Number of rows inserted or updated in the database. -1 for error.
   */
  private int updateTvCurrentlyPlaying(int episodeId, long timeIndex, HttpServletRequest request) {
    int ret = -1;

    int userId = -1;

    HttpSession session = request.getSession();
    // The Integer session attribute "userid" is unboxed into userId. The repository's row count is
    // returned, and any exception from that call becomes -1.
    userId = (Integer)session.getAttribute("userid");

    int rows = 0;
    
    try {
      rows = mr.updateTVCurrentPlay(userId, episodeId, timeIndex);
      ret = rows;
    } catch (Exception e) {
      ret = -1;
      console("Exception while updating TV current time index - " + e.toString());
    }

    return ret;
  }

  /**
   * Update current user's movie viewing progress on the server.
   * 
   * @param movieId
   * @param timeIndex
   * @param request
   * @return Number of rows inserted or updated in the database. -1 for error.
   */
  private int updateMovieCurrentlyPlaying(int movieId, long timeIndex, HttpServletRequest request) {
    int ret = -1;
    int userId = -1;

    HttpSession session = request.getSession();
    // Same pattern as updateTvCurrentlyPlaying: session user id, repository row count, or -1 on
    // any exception.
    userId = (Integer)session.getAttribute("userid");

    int rows = 0;

    try {
      rows = mr.updateMovieCurrentPlay(userId, movieId, timeIndex);
      ret = rows;
    } catch (Exception e) {
      ret = -1;
      console("Exception while updating movie current time index - " + e.toString());
    }

    return ret;
  }

  /**
   * Generate the base URL for the current application.
   * 
   * @param request
   * @return
   */
  private String getBaseURL(HttpServletRequest request) {
    String baseURL = null;

    // Built the same way as in shutdown: the request URI with its path replaced by null leaves
    // scheme, host and port.
    baseURL = ServletUriComponentsBuilder.fromRequestUri(request).replacePath(null).build().toUriString();

    return baseURL;
  }

  /**
   * Retuns true if metadata path for the library is on local file system (local.meta.path).
   * 
   * @return
   */
  private boolean isLocalMetaData() {
    Config metaConfig = null;
    String metaPath = null;

    try {
      metaConfig = mr.getConfigByName("local.meta.path");
      metaPath = metaConfig.getValue();
    } catch (DataAccessException e) {
      console("Config local.meta.path not found. " + e.toString());
    }

    // Only the exact string "true" counts. A missing config row is logged and gives false.
    if (metaPath != null && "true".equals(metaPath)) {
      return true;
    } else {
      return false;
    }
  }

  private String getMovieMetaPath() {
    Library library = null;
    String metaPath = null;

    try {
      // Returns null when the "Movies" library is missing or its lookup throws.
      library = mr.getLibrary("Movies");
      if (library != null) {
        metaPath = library.getMetaDataPath();
      }
    } catch (DataAccessException e) {
      metaPath = null;
    }

    return metaPath;
  }

  private String getTVMetaPath() {
    Library library = null;
    String metaPath = null;

    try {
      // Returns null when the "TV" library is missing or its lookup throws.
      library = mr.getLibrary("TV");
      if (library != null) {
        metaPath = library.getMetaDataPath();
      }
    } catch (DataAccessException e) {
      metaPath = null;
    }

    return metaPath;
  }

  private Movie getMovieById(int id) {
    Movie m = null;

    try {
      // Swallows data errors and returns null, so callers test for null instead of catching.
      m = mr.getMovieById(id);
    } catch (DataAccessException e) {
      ;
    }

    return m;
  }

  private TVEpisode getTVEpisodeById(int id) {
    TVEpisode te = null;

    try {
      te = mr.getEpisodeById(id);
    } catch (DataAccessException e) {
      ;
    }

    return te;
  }

  private List<TMDBMovie> getTMDBMovieList(String file) {
    List<TMDBMovie> list = null;
    TMDBConfig cfg = ioUtils.getTMDBConfig();
    // The search name and the year are both derived from the file name without its extension; a
    // year found there narrows the TMDB search.
    String searchableName = TMDBClient.getSearchableName(Xplorer.getFileNamePart(file));
    String year = TMDBClient.getYearFromName(Xplorer.getFileNamePart(file));
    TMDBMovieClient tmdb = new TMDBMovieClient(cfg);
    list = (year != null) ? tmdb.searchMovieByNameAndYear(searchableName, year) : tmdb.searchMovieByName(searchableName);
    return list;
  }

  private List<TMDBTV> getTMDBTVList(String folder) {
    List<TMDBTV> list = null;
    TMDBConfig cfg = ioUtils.getTMDBConfig();
    String searchableName = TMDBClient.getSearchableName(folder);
    TMDBTVClient tmdb = new TMDBTVClient(cfg);
    // The folder name is turned into a searchable name in the same way as movie file names, but no
    // year is extracted.
    list = tmdb.searchTVByName(searchableName, false);
    return list;
  }

  private Movie getMovieFromTMDBData(Movie movie, TMDBMovie tmdbMovie, String fileName) {

    // Fields are overwritten on the given Movie and the same instance is returned, so the caller's
    // object changes too. The database id, file details and stream details are not touched.
    movie.setSourceId(tmdbMovie.getId());
    movie.setTitle(tmdbMovie.getTitle());
    movie.setOverview(tmdbMovie.getOverview());
    movie.setReleaseDate(tmdbMovie.getReleaseDate());
    movie.setLanguage(tmdbMovie.getLanguage());
    movie.setRating(tmdbMovie.getVote());
    movie.setGenres(tmdbMovie.getGenres());
    // Image names combine the local file name part with the extension of the TMDB path. Example: a
    // poster path ending ".jpg" for file "Film (2001).mkv" gives "Film (2001)-poster.jpg".
    String poster = getImageFileName(tmdbMovie.getPosterPath(), Xplorer.getFileNamePart(fileName), "poster");
    movie.setPosterPath(poster);
    String background = getImageFileName(tmdbMovie.getBackdropPath(), Xplorer.getFileNamePart(fileName), "background");
    movie.setBackdropPath(background);
    return movie;
  }

  /**
   * Query TMDB API and save the credits to the database and file system.
   * 
   * @param movieSourceId
   * @param metaPath
   * @param cfg
   * @param maxCount
   * @return
   */
  private int refreshMovieCreditsFromAPI(int movieSourceId, String metaPath, TMDBConfig cfg, int maxCount) {
    int status = 0;
    List<TMDBCredit> creditList = null;

    TMDBCreditClient creditAPI = new TMDBCreditClient(cfg);
    creditList = creditAPI.getMovieCredits(movieSourceId);

    // count rises for every credit, but only the first maxCount are stored; with maxCount 10 and
    // 25 credits, entries 11 to 25 are skipped.
    int count = 0;
    if (creditList != null) {
      for (TMDBCredit c : creditList) {
        if (count < maxCount) {
          try {
            // The TMDB poster URL is kept before setPoster replaces it with the local file name.
            // The download below needs the TMDB path, while the database and JSON store the local
            // name.
            String creditPosterImage = getImageFileName(c.getPoster(), c.getName(), "poster");
            String posterUrl = c.getPoster();
            c.setPoster(creditPosterImage);
            c.setMovieId(movieSourceId);
            // The credit is linked to the movie's TMDB source id, matching how getCreditsByMovieId
            // and deleteMovieCredit find credits.
            mr.addMovieCredit(c);

            // Credits directory
            String creditsPath = metaPath + "/credits/" + movieSourceId;
            try {
              // A failure to create the credits folder returns 1 at once and stops all further
              // credits. A database error sets 2 and moves on to the next credit. The result stays
              // 0 when every stored credit succeeded.
              Xplorer.createIfNotExist(creditsPath);
            } catch (IOException e) {
              console("Error while creating the movie credits folder " + creditsPath);
              status = 1;
              return status;
            }
            // Save credit JSON file.
            ioUtils.saveJson(creditsPath + "/" + c.getName() + ".json", ioUtils.creditToJson(c));
            // download and save the poster image
            saveImage(cfg.getImageBaseUrl() + "/w780" + posterUrl, creditsPath + "/" + c.getPoster());
          } catch (DataAccessException e) {
            console("Data Exception while adding the movie credit to the database " + e.toString());
            status = 2;
          }
        } // max count
        count++;
      }
    }

    return status;
  }

  /**
   * Returns the file name for the image. Movie posters and background images are
   * created with unique names by using the file name as a prefix.
   * 
   * @param url
   * @param name
   * @param type poster or background
   * @return
   */
  private String getImageFileName(String url, String name, String type) {
    String imgName = null;
    if (url != null && name != null) {
      // The extension is judged by the URL's ending, and "jpeg" maps to .jpg. Any other ending, or
      // a null argument, returns null. Example: url ending "abc.png", name "Name" and type
      // "poster" give "Name-poster.png".
      if (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("jpeg")) {
        imgName = name + "-" + type + ".jpg";
      } else if (url.endsWith("png") || url.endsWith("PNG")) {
        imgName = name + "-" + type + ".png";
      }
    }
    return imgName;
  }

  /**
   * Download and save the associated images.
   * 
   * @param url
   * @param path
   */
  private boolean saveImage(String url, String path) {
    // Returns the result of ImageUtil.saveFromURL; the callers in this class do not check it.
    return ImageUtil.saveFromURL(url, path);
  }

  private boolean isFileInList(List<PathItem> list, String file) {
    // The name match ignores case. A null or empty list, or entries with null names, never match.
    if (list != null && !list.isEmpty()) {
      for (PathItem i : list) {
        if (i.getName() != null) {
          if (i.getName().equalsIgnoreCase(file)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private String getBuildNumber(Instant i) {
    String build = null;
    DateTimeFormatter dtf = null;

    try {
      // Formats the instant as yyMMdd in the JVM's default zone, giving six digits. Any exception,
      // such as one from a null instant, is logged and returns null.
      dtf = DateTimeFormatter.ofPattern("yyMMdd").withZone(ZoneId.systemDefault());
      build = dtf.format(i);
    } catch (Exception e) {
      console("Exception while generating the build number - " + e.toString());
    }

    return build;
  }

  /**
   * Extract the subtitle streams and convert to WebVTT.
   * 
   * @param sourceFile
   */
  private void convertSubtitles(String sourceFile) {
    String namePart = null;
    VideoProbe vp = null;
    if (sourceFile != null) {
      // Probes the source, takes its subtitle stream list, and passes it with the file's name part
      // to convertSubtitlesSync. Nothing happens for a null path or a probe with no AVInfo.
      vp = new VideoProbe(sourceFile);
      String fileName = Xplorer.getNameFromPath(sourceFile);
      namePart = Xplorer.getFileNamePart(fileName);
      if (vp != null) {
        AVInfo avi = vp.probe().getAVInfo();
        if (avi != null) {
          List<SubtitleInfo> subtitleInfoList = avi.getSubtitleInfoList();
          tc.convertSubtitlesSync(sourceFile, namePart, subtitleInfoList);
        }
      }
    }
  }

  /**
   * Extract the subtitle streams and convert to WebVTT.
   * 
   * @param sourceFile
   * @param language
   */
  private void convertSubtitlesForLanguage(String sourceFile, String language) {
    String namePart = null;
    VideoProbe vp = null;
    if (sourceFile != null) {
      vp = new VideoProbe(sourceFile);
      String fileName = Xplorer.getNameFromPath(sourceFile);
      namePart = Xplorer.getFileNamePart(fileName);
      if (vp != null) {
        AVInfo avi = vp.probe().getAVInfo();
        if (avi != null) {
          List<SubtitleInfo> subtitleInfoList = avi.getSubtitleInfoList();
          // Same steps as convertSubtitles, with the language code passed through to
          // convertSubtitlesSyncLang.
          tc.convertSubtitlesSyncLang(sourceFile, namePart, subtitleInfoList, language);
        }
      }
    }
  }

  /**
   * Library clean process deletes movie records of files that have been deleted or are
   * missing.
   *
   * @return
   */
  private int cleanMovieLibrary(int userId) {
    int count = 0;
    List<Movie> movies = null;
    Library movieLib = null;

    try {
      // A failed library lookup returns 0 without touching any record.
      movieLib = mr.getLibrary("Movies");
    } catch (DataAccessException e) {
      console("Error reading movie library data while cleaning the movie library - " + e.toString());
      return 0;
    }

    try {
      movies = mr.getMovies();
      String movieLibPath = movieLib.getPath();
      // Records are compared against the Xplorer listing built from the library path with the
      // second argument true. If listing fails or comes back empty, nothing is deleted, so an
      // unreachable library keeps its records.
      Xplorer xp = new Xplorer(movieLibPath, true);
      List<PathItem> movieFiles = xp.getPathList();

      if (!xp.isError() && movieFiles != null && !movieFiles.isEmpty()) {
        for (Movie m : movies) {
          String movieFileName = m.getFileName();
          int id = m.getId();
          int sourceId = m.getSourceId();
          // A movie counts as missing when no listed name equals its file name ignoring case. Its
          // progress row for this user, its credits by sourceId, and then its record are deleted
          // in that order. count grows even if a delete throws.
          if (!movieFiles.stream().anyMatch(item -> item.getName().equalsIgnoreCase(movieFileName))) {
            console("Movie file " + movieFileName + " (ID=" + id + ") is not on the file system, deleting it ...");
            try {
              mr.deleteMovieCurrentPlayById(userId, id);
              mr.deleteMovieCredit(sourceId);
              mr.deleteMovieById(id);
            } catch (DataAccessException e) {
              console("Data exception occured while cleaning the movie library data for " + movieFileName  + " - " + e.toString());
            }
            count++;
          }
        }
      }
    } catch (Exception e) {
      console("Exception occured while cleaning movie library - " + e.toString());
    }

    return count;
  }

  /**
   * Library clean process deletes TV records of files that have been deleted or are
   * missing.
   *
   * @return
   */
  private int cleanTVLibrary(int userId) {
    int count = 0;
    List<TV> tvShows = null;
    Library tvLib = null;

    try {
      tvLib = mr.getLibrary("TV");
    } catch (DataAccessException e) {
      console("Error reading the library data while cleaning the TV library - " + e.toString());
      return 0;
    }

    try {
      tvShows = mr.getTV();
      String tvLibPath = tvLib.getPath();
      Xplorer xp = new Xplorer(tvLibPath, true);
      List<PathItem> tvFolders = xp.getPathList();

      if (!xp.isError() && tvFolders != null && !tvFolders.isEmpty()) {
        for (TV tv : tvShows) {
          int id = tv.getId();
          String tvFolderName = tv.getFolderName();
          // Shows are matched by folder name ignoring case. A missing show's progress row, its
          // credits by sourceId, and then the show record are deleted in that order.
          if (!tvFolders.stream().anyMatch(item -> item.getName().equalsIgnoreCase(tvFolderName))) {
            console("TV Show " + tvFolderName + " (ID=" + id + ") is not on the file system, deleting it ...");
            try {
              mr.deleteTVCurrentPlayById(userId, id);
              mr.deleteTVCredit(tv.getSourceId());
              mr.deleteTVById(id);
            } catch (DataAccessException e) {
              console("Data exception occured while cleaning the TV library data for " + tv.getName()  + " - " + e.toString());
            }
            count++;
          }
        }
      }
    } catch (Exception e) {
      console("Exception occured while cleaning the TV library data for - " + e.toString());
    }

    return count;
  }

}
