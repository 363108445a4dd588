/*
 * Scans the Movies and TV libraries whose rows the database holds, walking their folders for video
 * files. Each new file is probed with ffprobe when it is installed, matched against TMDB search
 * results or a JSON cache in the library's metadata folder, and stored through MetaDataRepository.
 * Poster, backdrop, still and credit images and JSON files are written beside the stored data.
 * Both scans run asynchronously and mark themselves with a scan file that is created before the
 * folder walk and deleted when it ends. updateTVLibrary rebuilds one stored show from a chosen
 * TMDB id, and private builders turn TMDB and AVInfo data into Movie, TV, TVSeason and TVEpisode
 * objects.
 */
package com.jz.p5.task;

import com.jz.avu.io.ImageUtil;
import com.jz.avu.model.AVInfo;
import com.jz.avu.model.AudioInfo;
import com.jz.avu.model.Info;
import com.jz.avu.model.TMDBCredit;
import com.jz.avu.model.TMDBMovie;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.model.TMDBTVEpisode;
import com.jz.avu.model.TMDBTVSeason;
import com.jz.avu.model.VideoInfo;
import com.jz.avu.parser.FFProbeJsonParser;
import com.jz.avu.process.FFProbe;
import com.jz.avu.service.TMDBClient;
import com.jz.avu.service.TMDBConfig;
import com.jz.avu.service.TMDBCreditClient;
import com.jz.avu.service.TMDBMovieClient;
import com.jz.avu.service.TMDBTVClient;
import com.jz.p5.Base;
import com.jz.p5.DateCalc;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.io.IOUtils;
import com.jz.p5.io.Xplorer;
import com.jz.p5.model.AudioStream;
import com.jz.p5.model.Library;
import com.jz.p5.model.Media;
import com.jz.p5.model.Movie;
import com.jz.p5.model.PathItem;
import com.jz.p5.model.TV;
import com.jz.p5.model.TVEpisode;
import com.jz.p5.model.TVResult;
import com.jz.p5.model.TVSeason;
import com.jz.p5.model.VideoStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Spring singleton, so both async scans and updateTVLibrary share the injected io and mr beans;
 * the class itself keeps no per-scan state in fields.
 */
@Component
public class LibraryScanner extends Base {
	/**
	 * Matched with List.contains, which compares exactly, so only these lowercase strings count as
	 * video extensions for whatever PathItem.getExtension returns.
	 */
	private static final List<String> VIDEO_EXT = Arrays.asList("mp4","mkv","mov","avi","flv","ts","m2ts","wmv");
	
	/**
	 * Supplies the scan marker files, JSON reading and writing for movies, shows and credits, the
	 * TMDB configuration and folder deletion.
	 */
	@Autowired
	private IOUtils io;
	
	/**
	 * All database reads and writes go through this repository; its DataAccessException is caught
	 * around each write so one failed row does not stop a scan.
	 */
	@Autowired
	MetaDataRepository mr;
		
	/**
	 * Runs on the executor bean named threadPoolTaskExecutor, so callers return at once and
	 * nothing is reported back except console output.
	 */
	@Async("threadPoolTaskExecutor")	
	public void scanMovieLibrary() {
		String libraryName = null;
		String libraryType = null;
		String path = null;
		String metaPath = null;
		
		boolean isFFMpegInstalled = false;
		
		// getMovieLib also returns null on a database error, so a failed lookup and a missing
		// library both leave every field null and the scan does nothing.
		Library lib = getMovieLib();		
		if (lib != null) {
			libraryName = lib.getName();
			libraryType = lib.getType();
			path = lib.getPath();
			metaPath = lib.getMetaDataPath();
		}
		
		// All three values must be present; metaPath is not checked, so a library without a
		// metadata path still scans.
		if (path != null && libraryName != null && libraryType != null) {
			List<Movie> movieList = mr.getMovies();
			// File names already stored as movies; any item whose name appears here is skipped
			// entirely, even if the file has changed since it was added.
			List<String> fileNameList = getMovieFileNames(movieList);
			
			// The marker is created before the walk and removed in the finally block, so it is
			// cleared even if the walk throws.
			io.createScanFile(libraryName);
			try {
			// The movie walk builds its Xplorer with true, while the TV scan uses false for the
			// top level and true inside each show folder.
			Xplorer xp = new Xplorer(path, true);
			List<PathItem> items = xp.getPathList();
			
			if (!xp.isError() && items != null) {
				// getInfo runs once per scan to detect ffprobe; the result decides for every file
				// whether real stream data is read or an empty AVInfo is used.
				FFProbe probe = new FFProbe();
				probe.getInfo();
				isFFMpegInstalled = probe.isInstalled();
				
				for (PathItem item: items) {
					boolean isAlreadyScanned = false;
					if (fileNameList != null) { 
						if (fileNameList.contains(item.getName())) { isAlreadyScanned = true; }
					}
										
					// Directories, non-video files and already stored names fall through without
					// any work or log line.
					if (!item.isDirectory() && VIDEO_EXT.contains(item.getExtension()) && !isAlreadyScanned) {
						// Get the av properties
						
						FFProbeJsonParser parser = null;
						AVInfo avi = null;
						List<AudioStream> aStreams = null;
						
						// Without ffprobe the AVInfo has no stream lists, so getMovie and
						// refreshMovieAVInfo fall back to the file extension and placeholder
						// values.
						if (isFFMpegInstalled) {
							// video returns the probe to use for this file and it replaces the
							// local reference, so the following getVideoJson reads this file's
							// output.
							probe = probe.video(item.getPath());
							String videoJson = probe.getVideoJson();
					
							parser = new FFProbeJsonParser();
							parser.read(videoJson);
							avi = parser.getAVInfo();
							avi.setFileName(item.getName());
							// Audio streams are only gathered when ffprobe ran; otherwise aStreams
							// stays null and addMovie receives null.
							aStreams = getAudioStreams(avi);					
						} else {
							// Create an empty AVInfo object
							
							avi = new AVInfo();
							avi.setFileName(item.getName());
						}
						
						// Check if the movie json file is already present in the metadata directory
						
						String movieJsonFile = metaPath + "/" + item.getName() + ".json";
						// The cache key is the full file name with its extension plus ".json",
						// e.g. "Film.2001.mkv" is looked up as metaPath/Film.2001.mkv.json, the
						// same name the writes below use.
						Movie jsonMovie = io.movieFromJson(movieJsonFile);
						
						// A cached movie keeps its TMDB fields; refreshMovieAVInfo replaces only
						// the container, stream, bit rate and date fields from the current file,
						// and no TMDB call is made.
						if (jsonMovie != null) {
							// Update audio, video, container details
							jsonMovie = refreshMovieAVInfo(jsonMovie, avi, item);
							try {
								mr.addMovie(jsonMovie, aStreams);
								
								// The JSON is written again after the insert so the cache holds
								// the refreshed stream details.
								String movieJson = io.movieToJson(jsonMovie);
								if (movieJson != null ) { io.saveJson(metaPath + "/" + item.getName() + ".json", movieJson); }								
	
							} catch (DataAccessException e) {
								console("Data exception while inserting the movie records from json. " + e.toString());
							}
							
							// Get credits from the cached json files
							
							String creditsPath = metaPath + "/credits/" + jsonMovie.getSourceId();							
							// Credits come from the folder named by the TMDB source id, which
							// getMovieCreditsFromAPI fills; status 0 is success, 1 an unreadable
							// credit file and 2 a failed insert.
							int status = getMovieCreditsFromJson(creditsPath);
							if (status == 1) { console("Error reading the movie credits json files."); } 
							else if (status == 2) { console("Error occured trying to save movie credits data to the database."); }
							
						} else {
							String searchTitle = null;
							
							// The TMDB query is built from the file name by chaining the
							// TMDBClient name helpers, so what counts as the title depends on
							// those helpers.
							searchTitle = TMDBClient.getNameWithoutYear(TMDBClient.getNameWithoutPeriods(Xplorer.getFileNamePart(item.getName())));
							
							// The configuration and client are built again for every uncached
							// movie.
							TMDBConfig cfg = io.getTMDBConfig();
							TMDBMovieClient api = new TMDBMovieClient(cfg);
							
							// A null or empty result skips the file with a log line, and the file
							// is searched again on the next scan because it was never stored.
							List<TMDBMovie> tMovieList = api.searchMovieByName(searchTitle);
							
							// Both file times use the yyyy-MM-dd HH:mm:ss pattern that the other
							// date fields in this class also use.
							String fileTime = DateCalc.convertFileTimeToString(item.getCreationFileTime(), "yyyy-MM-dd HH:mm:ss");
							String modifiedFileTime = DateCalc.convertFileTimeToString(item.getModifiedFileTime(), "yyyy-MM-dd HH:mm:ss");
							
							// Only the first search hit is used; unlike the TV scan, no year is
							// compared, so a remake or a same-named title can be chosen.
							if (tMovieList != null && !tMovieList.isEmpty()) {
								// get the first movie from the search and create a movie
								
								TMDBMovie tm = tMovieList.get(0);
								
								// Create a Movie object, save to database, save poster and background images and movie.json to library/metadata directory.
								Movie movie = getMovie(avi, tm, item.getName(), item.getPath(), fileTime, modifiedFileTime);
								
								// The images and JSON are written only after addMovie succeeds,
								// because a DataAccessException jumps past them to the catch.
								try {
									mr.addMovie(movie, aStreams);
									
									// Posters are fetched at the w780 size and backdrops at the
									// original size; the local file names come from
									// getImageFileName.
									saveImage(cfg.getImageBaseUrl() + "/w780" + tm.getPosterPath(), metaPath + "/" + movie.getPosterPath());
									saveImage(cfg.getImageBaseUrl() + "/original" + tm.getBackdropPath(), metaPath + "/" + movie.getBackdropPath());
									
									String movieJson = io.movieToJson(movie);
									if (movieJson != null ) { io.saveJson(metaPath + "/" + item.getName() + ".json", movieJson); }								
		
								} catch (DataAccessException e) {
									console("Data exception while inserting the movie records. " + e.toString());
								}
								
								// Get the cast and crew, save to the database and save their poster images in the metadata directory.
								int status = getMovieCreditsFromAPI(movie, metaPath, cfg, 10);
								
								// Any status above zero, 1 or 2, gives the same message; credits
								// are fetched after the movie insert even if that insert failed.
								if (status > 0) { console("Error retreiving movie credits from the API call."); }
							} else {
								console("No TMDB results found for " + searchTitle);
							}
						}						
					}
				}		
			}
			
			// Printed even when the walk reported an error and no files were processed.
			console("Movies scan completed.");
			} finally {
			// The marker is named by the library name, matching createScanFile above.
			io.deleteScanFile(libraryName);
			}
		}
	}
	
	/**
	 * The whole body sits in one catch of Exception, so any runtime failure ends the rest of the
	 * TV scan with a stack trace instead of escaping the executor thread.
	 */
	@Async("threadPoolTaskExecutor")
	public void scanTVLibrary() {
		try {
			String libraryName = null;
			String libraryType = null;
			String path = null;
			String metaPath = null;
			
			boolean isFFMpegInstalled = false;
			
			Library lib = getTVLib();		
			if (lib != null) {
				libraryName = lib.getName();
				libraryType = lib.getType();
				path = lib.getPath();
				metaPath = lib.getMetaDataPath();
			}
			
			// The return comes before the marker is created, so there is nothing to delete on this
			// path.
			if (path == null || libraryName == null || libraryType == null) { return; }
			
			// Stored shows are read once; folders added during this scan are not in this list.
			List<TV> tvList = mr.getTV();
					
			io.createScanFile(libraryName);
					
			// With false the top-level entries are taken as show folders; each folder is walked
			// again with true further down.
			Xplorer xp = new Xplorer(path, false);				
			List<PathItem> items = xp.getPathList();
			
			if (!xp.isError() && items != null) { 	
	
			/*
			 * 1. Loop through the folders in the path
			 * 2. Check if the TV is already added
			 * 3. Check if this is a folder
			 * 4. If new TV, add new TV
			 * 5. If folder, loop through files, 
			 * 		in each episode - add new season, add new episodes
			 */
			
			FFProbe probe = new FFProbe();
			// ffprobe availability is checked once for all shows, as in the movie scan.
			probe.getInfo();
			isFFMpegInstalled = probe.isInstalled();
			
			for (PathItem item: items) {		
				String tvName = item.getName();		
				// The searchable name and year come from the folder name, not from any file inside
				// it.
				String searchableName = TMDBClient.getSearchableName(tvName);
				String year = TMDBClient.getYearFromName(tvName);			
				boolean hasYear = false;
				int iYear = -1;
				
				// When no year can be read, parseInt throws and the catch leaves hasYear false and
				// iYear at -1, which selects the search without a year below.
				try {
					iYear = Integer.parseInt(year);
					hasYear = true;
				} catch (Exception e) {
					hasYear = false;
				}
					
				// Loose files at the top level of the TV library are ignored.
				if (item.isDirectory()) {
					// Folder names are compared case-insensitively with stored folder names; a new
					// folder takes the full add path, a known one only fills in missing seasons
					// and episodes.
					if (!isTVInList(tvList, item.getName())) {
						TMDBTV tmdbTV = null;
						TV tv = null;
						
						// New shows get a fresh configuration and client, as movies do.
						TMDBConfig cfg = io.getTMDBConfig();
						TMDBTVClient tapi = new TMDBTVClient(cfg);
						
						int tvId = -1;
						
						List<TMDBTV> tmdbTVList = null;
						
						// Set only when the show JSON was already cached, so the credits are then
						// read from disk instead of the API.
						boolean isCachedCredits = false;
						
						// Check if the metadata json for the tv is found, if already saved, use it
						
						tmdbTV = io.tvFromJson(metaPath + "/" + item.getName() + ".json");
						
						// No cached JSON means TMDB is searched and its answer cached before the
						// show is built.
						if (tmdbTV == null) {
							// Parse the name and look for the year in brackets, else use just the name word.
							
							if (hasYear && iYear > 0) {			
								// With a year the search uses false, and the first result whose
								// first-air year isTVInList accepts by isYearInRange is chosen;
								// results without an air date are skipped.
								tmdbTVList = tapi.searchTVByName(searchableName, false);
								if (tmdbTVList != null) {
									for (TMDBTV t : tmdbTVList) {
										if (t == null) { continue; }
										String airDate = t.getAirDate();
										if (airDate == null) { continue; }
										
										int year2 = TMDBClient.getYearFromDate(airDate);
										
										if (iYear > 0 && year2 > 0) {
											if (TMDBClient.isYearInRange(iYear, year2)) {
												tmdbTV = t;
												break;
											}
										}
									}
									// When no result matches the year, the first result is used
									// anyway, so a year only reorders the choice and never rejects
									// the show.
									if (tmdbTV == null && !tmdbTVList.isEmpty()) { tmdbTV = tmdbTVList.get(0); }
								}
							} else {
								// Without a year the search uses true and takes the first result.
								tmdbTVList = tapi.searchTVByName(searchableName, true);
								if (tmdbTVList != null && !tmdbTVList.isEmpty()) {
									tmdbTV = tmdbTVList.get(0);
								}
							}				
							
							// The chosen show is cached even if it is null; getTV then returns
							// null, no show row is added and tvId stays -1 for the episode loop.
							String tvJson = io.tvToJson(tmdbTV);
							io.saveJson(metaPath + "/" + item.getName() + ".json", tvJson);
							
							tv = getTV(tmdbTV, item);
						} else { 
							// JSON has the TV
							tv = getTV(tmdbTV, item);
							// A cached show JSON means the credits were cached earlier, so
							// isCachedCredits points the credits step at the credits folder.
							isCachedCredits = true;
						}
						
						try {
							// The generated id returned by addTV becomes the tvId stored on every
							// season and episode of this folder.
							if (tv != null) { 
								// save the TV details to the db, along with the poster and background images,
								// save the credits to the database as well as the metadata folder
																
								tvId = mr.addTV(tv);
								
								// Show images use the same sizes as movies: w780 for the poster
								// and original for the background.
								saveImage(cfg.getImageBaseUrl() + "/w780" + tv.getTmdbPosterUrl(), metaPath + "/" + tv.getPoster());							
								saveImage(cfg.getImageBaseUrl() + "/original" + tv.getTmdbBackgroundUrl(), metaPath + "/" + tv.getBackground());
																
								// In both branches the credits folder is metaPath/credits/<TMDB
								// id>, so JSON written by the API path is what the cached path
								// reads on a later scan.
								if (isCachedCredits) {
									String creditsPath = metaPath + "/credits/" + tv.getSourceId();
									getTVCreditsFromJson(creditsPath);
								} 
								else {
									String creditsPath = metaPath + "/credits/" + tv.getSourceId();
									// The credits folder is passed as getTVCreditsFromAPI's
									// metaPath argument, and that method writes straight into it;
									// at most 10 credits are kept.
									getTVCreditsFromAPI(tv.getSourceId(), creditsPath, cfg, 10);								
								}
							}
						} catch (DataAccessException e) {
							console("Exception while saving tv to database: " + e.toString());
						}			
	
						// List the episode files, get season and episode numbers from the file names. Add seasons and episodes.
	
						Xplorer episodeXplorer = new Xplorer(item.getPath(), true);
						// This walk covers the files inside the show folder, including any season
						// subfolders the true flag brings in.
						List<PathItem> epPath = episodeXplorer.getPathList();
						
						// Each video file gives one episode, with its season and episode numbers
						// parsed from the file name.
						for (PathItem ei : epPath) {
							if (!ei.isDirectory() && VIDEO_EXT.contains(ei.getExtension())) {
								String ss = TMDBClient.getSeasonFromName(ei.getName());					
								String es = TMDBClient.getEpisodeFromName(ei.getName());
								
								int seasonNumber = -1;
								int episodeNumber = -1;
								
								// If the season parses but the episode does not, the season keeps
								// its value and the episode stays -1; if the season fails, both
								// stay -1.
								try {
									seasonNumber = Integer.parseInt(ss);				
									episodeNumber = Integer.parseInt(es);
								} catch (NumberFormatException e) {
									console("Error getting season number or episode number from the name " + ei.getName());	
								}
	
								// Seasons are re-read for every file so a season added for an
								// earlier file in this loop is not added a second time.
								List<TVSeason> alreadyAddedSeasons = mr.getSeasonsByTVId(tvId);
																
								// Here season 0 is accepted because the test is >= 0, while the
								// known-show branch requires a season above 0.
								if (!isSeasonInList(alreadyAddedSeasons, seasonNumber) && seasonNumber >= 0) {
									TVSeason tvSeason = getTVSeason(tmdbTV, tvName, seasonNumber, tvId);
									
									try {
										if (tvSeason != null) {
											mr.addSeason(tvSeason);
											
											saveImage(cfg.getImageBaseUrl() + "/w780" + tvSeason.getTmdbPosterUrl(), metaPath + "/" + tvSeason.getPoster());
										}
									} catch (DataAccessException e) {
										console("Exception while saving season to database: " + e.toString());
									}
								} 
								
								FFProbeJsonParser parser = null;
								AVInfo avi = null;
								
								// The episode is built even when the season row could not be
								// added, as long as TMDB has a matching season and episode.
								if (isFFMpegInstalled) {
									probe = probe.video(ei.getPath());
									String videoJson = probe.getVideoJson();
							
									parser = new FFProbeJsonParser();
									parser.read(videoJson);
									avi = parser.getAVInfo();
									avi.setFileName(ei.getName());
									avi.setFilePath(ei.getPath());
								} else {
									// Create an empty AVInfo object
									
									avi = new AVInfo();
									avi.setFileName(ei.getName());
									avi.setFilePath(ei.getPath());
								}
								
								// Get the episode information from the TMDB data
								
								TVEpisode episode = getTVEpisode(tmdbTV, avi, ei, seasonNumber, episodeNumber, tvId);
								
								// getTVEpisode gives null when there is no TMDB show or no season
								// and episode with these numbers, e.g. a file parsed as S03E07 for
								// a show with two seasons; such files are skipped silently.
								if (episode != null) {
									try {
										if (episode != null) {
											mr.addEpisode(episode); 
											saveImage(cfg.getImageBaseUrl() + "/w500" + episode.getTmdbStillUrl(), metaPath + "/" + episode.getStillPath());
										}
									} catch (DataAccessException e) {
										console("Exception while saving episode to database: " + e.toString());
									}
								}
							}
						}				
					} else {
						// if already found in DB, find any missing episode / season
											
						TVResult tvr = null;
						
						try {
							// The show is read together with its stored episodes, which decide
							// below which files still need adding.
							tvr = mr.getTVByName(item.getName());
						} catch (DataAccessException e) {
							console("Exception occured while reading TV show from database - " + e.toString());
						}
						
						int tvId = -1;
						// tvId stays -1 when the result holds no show, and seasons are then looked
						// up under -1.
						if (tvr.getTv() != null) {
							tvId = tvr.getTv().getId();
						}
						
						// The configuration and client are built even when no file needs TMDB
						// data; the search itself only runs when needed.
						TMDBConfig cfg = io.getTMDBConfig();
						TMDBTVClient tapi = new TMDBTVClient(cfg);
						
						Xplorer episodeXplorer = new Xplorer(item.getPath(), true);
						// tmdbTV and tmdbTVList are declared outside the file loop so one lookup
						// serves every later file in this folder.
						List<PathItem> epPath = episodeXplorer.getPathList();
						
						List<TMDBTV> tmdbTVList = null;
						TMDBTV tmdbTV = null;
						
						// Files are handled as in the new-show branch, but only missing seasons
						// and episodes are written.
						for (PathItem ei : epPath) {
							if (!ei.isDirectory() && VIDEO_EXT.contains(ei.getExtension())) {
								String ss = TMDBClient.getSeasonFromName(ei.getName());					
								String es = TMDBClient.getEpisodeFromName(ei.getName());
								
								int seasonNumber = -1;
								int episodeNumber = -1;
								
								try {
									seasonNumber = Integer.parseInt(ss);				
									episodeNumber = Integer.parseInt(es);
								} catch (NumberFormatException e) {
									console("Error getting season number or episode number from the name " + ei.getName());	
								}
	
								// Check if seasons are found for this TV in database
								
								List<TVSeason> alreadyAddedSeasons = mr.getSeasonsByTVId(tvId);								
								// A missing season triggers loading the show data; seasons
								// numbered 0 or below and unparsed names are ignored here.
								if (!isSeasonInList(alreadyAddedSeasons, seasonNumber) && seasonNumber > 0) {							
									// Refresh the TV json if not found in the folder
									
									tmdbTV = io.tvFromJson(metaPath + "/" + searchableName + ".json");
									// Without the cached JSON the show is searched with the true
									// flag, its first result taken and the JSON cache written
									// again.
									if (tmdbTV == null) {									
										tmdbTVList = tapi.searchTVByName(searchableName, true);
										if (tmdbTVList != null && !tmdbTVList.isEmpty()) {
											tmdbTV = tmdbTVList.get(0);
										}
										
										// Update the cached json
										
										String tvJson = io.tvToJson(tmdbTV);
										io.saveJson(metaPath + "/" + searchableName + ".json", tvJson);
									}

									// The season can come out null when TMDB lists no season with
									// this number; then nothing is added and no message is logged.
									TVSeason tvSeason = getTVSeason(tmdbTV, tvName, seasonNumber, tvId);
									try {
										if (tvSeason != null) {
											mr.addSeason(tvSeason);
											
											saveImage(cfg.getImageBaseUrl() + "/w780" + tvSeason.getTmdbPosterUrl(), metaPath + "/" + tvSeason.getPoster());
										}
									} catch (DataAccessException e) {
										console("Exception while saving season to database: " + e.toString());
									}								
								}
								
								// Check if episode already found in database, if not, add the episode 
								
								if (!isEpisodeInList(tvr.getEpisodes(), seasonNumber, episodeNumber) && episodeNumber > 0) {
																		
									// Stream data is read for each missing episode so its codec,
									// size, duration and bit rate are stored.
									probe = probe.video(ei.getPath());
									String videoJson = probe.getVideoJson();
							
									FFProbeJsonParser parser = new FFProbeJsonParser();
									parser.read(videoJson);
									AVInfo avi = parser.getAVInfo();
									avi.setFileName(ei.getName());
									avi.setFilePath(ei.getPath());
									
									// Show data is found in order: the folder-named JSON cache,
									// then one name search, then its first result; each step runs
									// only if the earlier ones gave nothing.
									if (tmdbTV == null) { tmdbTV = io.tvFromJson(metaPath + "/" + item.getName() + ".json"); }
									if (tmdbTVList == null) { tmdbTVList = tapi.searchTVByName(searchableName, true); }
									if (tmdbTV == null && tmdbTVList != null && !tmdbTVList.isEmpty()) { tmdbTV = tmdbTVList.get(0); }
									
									// The numbers are matched against TMDB data, so an episode
									// TMDB does not know comes back null and is logged below.
									TVEpisode episode = getTVEpisode(tmdbTV, avi, ei, seasonNumber, episodeNumber, tvId);
									try {
										if (episode != null) {
											mr.addEpisode(episode);
											saveImage(cfg.getImageBaseUrl() + "/w500" + episode.getTmdbStillUrl(), metaPath + "/" + episode.getStillPath());
										} else {
											// The log line names the stored show, the file and the
											// parsed numbers so unmatched files can be found.
											console(tvr.getTv().getName() + ": Null Episode - " + ei.getName() + ", Season " + seasonNumber + ", Episode " + episodeNumber);
										}
									} catch (DataAccessException e) {
										console("Exception while saving episode to database: " + e.toString());
									}
								}
							}
						}
					}
				}	
			}
			}
			// The completion message and marker removal run only when the scan finished without an
			// exception.
			console("TV scan completed.");
			io.deleteScanFile(libraryName);
		} catch (Exception e) {
			// Any failure in the scan stops all remaining folders, not just the current one.
			console("Exception occured while scanning TV Library - " + e.toString());
			e.printStackTrace();
			// In this path the marker removed is the one named "TV", not the library name used on
			// the normal path.
			io.deleteScanFile("TV");
		}
	}
	
	/**
	 * Swaps the stored show oldTVId for TMDB show tmdbId under the given folder and rebuilds its
	 * seasons, episodes and credits; returns the new id, oldTVId when TMDB has no such show, or -1
	 * when deleting the old show fails.
	 */
	public int updateTVLibrary(int tmdbId, int oldTVId, int oldSourceId, String folder) {
		boolean showDeleted = false;
		int tvId = -1;
		
		// Not async, so the caller waits for the whole rebuild, including every ffprobe run and
		// image download.
		TMDBConfig cfg = io.getTMDBConfig();
		TMDBTVClient tapi = new TMDBTVClient(cfg);
		
		TMDBTV tmdbTV = null;
		TV tv = null;
		
		// The TMDB lookup comes before the delete, so an unknown id leaves the stored show
		// untouched.
		tmdbTV = tapi.searchTVById(tmdbId);
		if (tmdbTV == null) { return oldTVId; }
		
		// Only a successful delete lets the rebuild continue; otherwise nothing else is changed
		// and -1 is returned.
		try {
			mr.deleteTVById(oldTVId);
			showDeleted = true;
		} catch (DataAccessException e) {
			console("Exception occured while refreshing the TV Show, unable to delete existing data - " + e.toString());
		}
		
		// From here the old show is gone, so any later failure leaves the folder with partial or
		// no data until the next scan or refresh.
		if (showDeleted) {
			// Refresh the show, add seasons, episodes
			
			String libraryPath = null;
			String metaPath = null;
			String creditsPath = null;
			String oldCreditsPath = null;
			
			boolean isFFMpegInstalled = false;
			
			// The ffprobe check here is independent of any running scan.
			FFProbe probe = new FFProbe();
			probe.getInfo();
			isFFMpegInstalled = probe.isInstalled();
			
			// The TV library row supplies the folder root and the metadata paths for the JSON,
			// images and both credit folders.
			Library lib = getTVLib();
			if (lib != null) {
				libraryPath = lib.getPath();
				metaPath = lib.getMetaDataPath();
				
				// Credit folders are named by TMDB id: the new one is filled and the old one is
				// removed, along with its rows, before the API call.
				creditsPath = metaPath + "/credits/" + tmdbId;
				oldCreditsPath = metaPath + "/credits/" + oldSourceId;
			}
			
			// Cache json to the metaPath
			String tvJson = io.tvToJson(tmdbTV);
			// The folder-named cache is overwritten, so later scans read the newly chosen show
			// instead of the old match.
			io.saveJson(metaPath + "/" + folder + ".json", tvJson);
			
			// The folder name is passed directly, so the stored folder name and image base names
			// stay tied to the folder.
			tv = getTV(tmdbTV, folder);
			
			try {
				tvId = mr.addTV(tv);
				
				saveImage(cfg.getImageBaseUrl() + "/w780" + tv.getTmdbPosterUrl(), metaPath + "/" + tv.getPoster());							
				saveImage(cfg.getImageBaseUrl() + "/original" + tv.getTmdbBackgroundUrl(), metaPath + "/" + tv.getBackground());
				
				// Old credits are deleted only after addTV succeeds, because a DataAccessException
				// skips the rest of this block.
				mr.deleteTVCredit(oldSourceId);
				io.deleteFolder(oldCreditsPath);
				getTVCreditsFromAPI(tmdbId, creditsPath, cfg, 10);
				
			} catch (DataAccessException e) {
				console("Exception while saving tv to the database (TV Show refresh): " + e.toString());
			}
			
			// The one-argument Xplorer constructor is used here, unlike the scans, which pass a
			// flag.
			Xplorer episodeXplorer = new Xplorer(libraryPath + "/" + folder);
			List<PathItem> epPath = episodeXplorer.getPathList();
			
			for (PathItem ei : epPath) {
				if (!ei.isDirectory() && VIDEO_EXT.contains(ei.getExtension())) {
					String ss = TMDBClient.getSeasonFromName(ei.getName());					
					String es = TMDBClient.getEpisodeFromName(ei.getName());
					
					int seasonNumber = -1;
					int episodeNumber = -1;
					
					try {
						seasonNumber = Integer.parseInt(ss);				
						episodeNumber = Integer.parseInt(es);
					} catch (NumberFormatException e) {
						console("Error getting season number or episode number from the name " + ei.getName());	
					}

					// Seasons are re-read for each file, as in the scan, so each season number is
					// added once.
					List<TVSeason> alreadyAddedSeasons = mr.getSeasonsByTVId(tvId);						
									
					// Season 0 is accepted here too, as in the new-show branch of the scan.
					if (!isSeasonInList(alreadyAddedSeasons, seasonNumber) && seasonNumber >= 0) {
						TVSeason tvSeason = getTVSeason(tmdbTV, folder, seasonNumber, tvId);
						
						try {
							if (tvSeason != null) {
								mr.addSeason(tvSeason);
								
								saveImage(cfg.getImageBaseUrl() + "/w780" + tvSeason.getTmdbPosterUrl(), metaPath + "/" + tvSeason.getPoster());
							}
						} catch (DataAccessException e) {
							console("Exception while saving season to database (TV Show refresh): " + e.toString());
						}
					} 
					
					FFProbeJsonParser parser = null;
					AVInfo avi = null;
					
					// getTVEpisode takes the file name and path from the PathItem, so the AVInfo
					// path is only set on the branch without ffprobe.
					if (isFFMpegInstalled) {
						probe = probe.video(ei.getPath());
						String videoJson = probe.getVideoJson();
				
						parser = new FFProbeJsonParser();
						parser.read(videoJson);
						avi = parser.getAVInfo();
						avi.setFileName(ei.getName());
					} else {
						// Create an empty AVInfo object
						
						avi = new AVInfo();
						avi.setFileName(ei.getName());
						avi.setFilePath(ei.getPath());
					}
					
					// Get the episode information from the TMDB data
					
					TVEpisode episode = getTVEpisode(tmdbTV, avi, ei, seasonNumber, episodeNumber, tvId);
					
					// Episodes with no TMDB match are skipped without a message.
					if (episode != null) {
						try {
							mr.addEpisode(episode); 
							saveImage(cfg.getImageBaseUrl() + "/w500" + episode.getTmdbStillUrl(), metaPath + "/" + episode.getStillPath());
						} catch (DataAccessException e) {
							console("Exception while saving episode to database (TV Show refresh): " + e.toString());
						}
					}
				}
			}				
		}
		// If addTV failed, tvId is still -1 and seasons and episodes were linked to -1.
		return tvId;
	}

	/**
	 * Loads every cached credit JSON from the folder into the movie credit table; returns 0 on
	 * success, 1 at the first unreadable file, which stops the loop, or 2 when any insert failed,
	 * in which case the loop continues.
	 */
	private int getMovieCreditsFromJson(String creditsPath) {
		int status = 0;
		Xplorer xp = new Xplorer(creditsPath);
		List<PathItem> list = xp.getPathList();
		// Files are matched by extension ignoring case, and an empty folder returns 0.
		for(PathItem i : list) {
			if ("json".equalsIgnoreCase(i.getExtension())) {
				TMDBCredit c = io.creditFromJson(creditsPath + "/" + i.getName());
				// Credits before the unreadable file stay inserted, since the earlier inserts are
				// not undone.
				if (c == null) { status = 1; return status; }

				// A later failed insert keeps status at 2; only an unreadable file returns early
				// with 1.
				try { mr.addMovieCredit(c); } 
				catch (DataAccessException e) { 
					console("Data exception while adding movie credit data. Data read from JSON. " + e.toString());
					status = 2; 
				}					
			}
		}					

		return status;
	}
	
	/**
	 * Stores at most maxCount movie credits from TMDB in API order, writing each as a database
	 * row, a JSON file and a poster image; returns 0, 1 when the credits folder cannot be created,
	 * or 2 when any insert failed.
	 */
	private int getMovieCreditsFromAPI(Movie movie, String metaPath, TMDBConfig cfg, int maxCount) {
		int status = 0;
		List<TMDBCredit> creditList = null;
		// A null credit list from the client returns 0, the same as success.
		TMDBCreditClient creditAPI = new TMDBCreditClient(cfg);
		creditList = creditAPI.getMovieCredits(movie.getSourceId());
		int count = 0;
		if (creditList != null) {
			// Cache json into /credits/<movie source id>
			for(TMDBCredit c : creditList) {
				// The counter grows for every credit, so with maxCount 10 and 25 credits the first
				// 10 are stored and the other 15 are passed over.
				if (count < maxCount) {
					
					try {
						// Derive the profile image file name
						
						String creditPosterImage = getImageFileName(c.getPoster(), c.getName(), "poster");
						// The TMDB poster path is kept before the credit's poster field is changed
						// to the local file name, because the download below still needs the TMDB
						// path.
						String posterUrl = c.getPoster();
						c.setPoster(creditPosterImage);
						c.setMovieId(movie.getSourceId());
						
						// The row is inserted before the folder exists, so a folder failure
						// returns 1 after that credit is already stored.
						mr.addMovieCredit(c);					
						
						String creditsPath = metaPath + "/credits/" + movie.getSourceId();
						
						// The folder is checked for every credit; only the first creation can
						// actually fail in a new way.
						try { Xplorer.createIfNotExist(creditsPath); } catch (IOException e) { 
							console("Error while creating the movie credits folder " + creditsPath); 
							
							status = 1;
							return status;
						}
	
						// The JSON and image file names come from the credit's name, so two
						// credits with the same name share one file.
						io.saveJson(creditsPath + "/" + c.getName() + ".json", io.creditToJson(c));
						
						saveImage(cfg.getImageBaseUrl() + "/w780" + posterUrl, creditsPath + "/" + c.getPoster());
						
					} catch (DataAccessException e) {
						console("Data Exception while adding the movie credit to the database " + e.toString());
						
						status = 2;
					}
				}
				// The increment sits outside the limit test, so the loop always visits the whole
				// list.
				count++;
			}
		}
		
		return status;
	}
	
	/**
	 * Same flow as getMovieCreditsFromJson but inserts through addTVCredit; the callers ignore its
	 * status.
	 */
	private int getTVCreditsFromJson(String creditsPath) {
		int status = 0;
		Xplorer xp = new Xplorer(creditsPath);
		List<PathItem> list = xp.getPathList();
		
		for(PathItem i : list) {
			if ("json".equalsIgnoreCase(i.getExtension())) {
				TMDBCredit c = io.creditFromJson(creditsPath + "/" + i.getName());
				if (c == null) { status = 1; return status; }

				try { mr.addTVCredit(c); } 
				catch (DataAccessException e) { 
					console("Data exception while adding TV credit data. Data read from JSON. " + e.toString());
					status = 2; 
				}					
			}
		}					

		return status;
	}
	
	/**
	 * Same limits and statuses as getMovieCreditsFromAPI, except that metaPath here must already
	 * be the credits folder, because files are written directly into it.
	 */
	private int getTVCreditsFromAPI(int tvSourceId, String metaPath, TMDBConfig cfg, int maxCount) {
		int status = 0;
		List<TMDBCredit> creditList = null;
		TMDBCreditClient creditAPI = new TMDBCreditClient(cfg);
		creditList = creditAPI.getTVCredits(tvSourceId);
		int count = 0;
		if (creditList != null) {
			// Cache json into the given credits folder
			for(TMDBCredit c : creditList) {
				if (count < maxCount) {
					
					try {
						// Derive the profile image file name
						
						String creditPosterImage = getImageFileName(c.getPoster(), c.getName(), "poster");
						String posterUrl = c.getPoster();
						c.setPoster(creditPosterImage);
						// The TV source id goes into the field the credit model names movie id,
						// the same field used for a movie's TMDB id.
						c.setMovieId(tvSourceId);						
						
						mr.addTVCredit(c);					
												
						// The folder is created lazily on the first stored credit, so a show
						// without credits gets no folder.
						try { Xplorer.createIfNotExist(metaPath); } catch (IOException e) { 
							console("Error while creating the TV credits folder " + metaPath); 
							
							status = 1;
							return status;
						}
						
						// The credit JSON holds the local poster name, which getTVCreditsFromJson
						// reads back as is.
						io.saveJson(metaPath + "/" + c.getName() + ".json", io.creditToJson(c));						
						saveImage(cfg.getImageBaseUrl() + "/w780" + posterUrl, metaPath + "/" + c.getPoster());
						
					} catch (DataAccessException e) {
						console("Data Exception while adding the TV credit to the database " + e.toString());
						
						status = 2;
					}
				}
				count++;
			}
		}
		
		return status;
	}

	/**
	 * Builds a new Movie from the first TMDB result and the probe data; the library is always
	 * "Movies" and the date added is the current time.
	 */
	private Movie getMovie(AVInfo avi, TMDBMovie tmdbMovie, String fileName, String filePath, String fileTime, String modifiedFileTime) {
		Movie m = new Movie();
		m.setSourceId(tmdbMovie.getId());
		m.setFileName(fileName);
		m.setFilePath(filePath);
		m.setTitle(tmdbMovie.getTitle());
		m.setOverview(tmdbMovie.getOverview());
		m.setReleaseDate(tmdbMovie.getReleaseDate());
		// A release date that Base.isValid rejects is stored as null.
		if (!isValid(m.getReleaseDate())) { m.setReleaseDate(null); }
		m.setLanguage(tmdbMovie.getLanguage());
		m.setRating(tmdbMovie.getRating());
		m.setGenres(tmdbMovie.getGenres());
		// The same probe duration in seconds gives both the readable HMS form and the raw value.
		m.setDuration(secondsToHMS(avi.getDuration()));
		m.setDurationSeconds(avi.getDuration());	
		
		// Poster and backdrop names are built from the file name, not the TMDB title, so two files
		// never share images unless their names match.
		String poster = getImageFileName(tmdbMovie.getPosterPath(), Xplorer.getFileNamePart(fileName), "poster");
		m.setPosterPath(poster);
		
		String background = getImageFileName(tmdbMovie.getBackdropPath(), Xplorer.getFileNamePart(fileName), "background");
		m.setBackdropPath(background);
		
		m.setLibrary("Movies");
		
		m.setFormat(avi.getFormatName());
		m.setFormatLong(avi.getFormatLongName());			
												
		// Only the first video stream is used; with no stream list the fallback below applies.
		if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
			VideoInfo vi = avi.getVideoInfoList().get(0);
			m.setCodec(vi.getCodecName());
			m.setCodecLong(vi.getCodecLongName());
			m.setWidth(vi.getWidth());
			m.setHeight(vi.getHeight());
			m.setAspectRatio(vi.getDisplayAspectRatio());
			m.setPixelFormat(vi.getPixelFormat());
		} else {
			// The fallback also replaces the format fields set just above, so a file with no video
			// stream reports its extension as codec and format, with size 0 and "--" placeholders.
			m.setCodec(Xplorer.getFileExtension(fileName));
			m.setCodecLong(Xplorer.getFileExtension(fileName));
			m.setFormat(Xplorer.getFileExtension(fileName));
			m.setFormatLong(Xplorer.getFileExtension(fileName));
			m.setResolution("--");
			m.setWidth(0);
			m.setHeight(0);
			m.setAspectRatio("--");
			m.setPixelFormat("--");
		}
		
		// Only the first audio stream's layout is kept; without audio streams the layout is left
		// unset.
		if (avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
			AudioInfo ai = avi.getAudioInfoList().get(0);
			m.setAudioLayout(ai.getChannelLayout());
		}
		
		// The date added is taken at build time, so it is the moment of the scan.
		String dateAdded = null;
		dateAdded = DateCalc.getCurrentDateTimeMySQL();
		m.setDateAdded(dateAdded);
		
		m.setFileTime(fileTime);
		m.setFileModifiedTime(modifiedFileTime);
		
		m.setBitRate(avi.getBitRate());
		
		return m;
	}
	
	/**
	 * Builds a generic Media record from probe data and the embedded Info block; returns null when
	 * avi is null.
	 */
	private Media getMedia(AVInfo avi, String libraryName, String json) {
		Media media = null;
		
		String mediaType = null;
		
		String title = null;
		String desc = null;
		
		// 1900 is the title year kept when Info has no year above zero.
		int titleYear = 1900;
		String poster = null;
		String banner = null;
		String background = null;
		String rating = null;
		String mpaa = null;
		String genre = null;

		if (avi != null) {
			media = new Media();
			
			// The type is "video" when any video stream exists, otherwise "other", even for
			// audio-only files.
			if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
				mediaType = "video";
			} else {
				mediaType = "other";
			}
			
			if (avi.getInfo() != null) {
				Info info = avi.getInfo();
				if (info.getTitle() != null) { title = info.getTitle(); }
				if (info.getDescription() != null) { desc = info.getDescription(); }
				if (info.getYear() > 0) { titleYear = info.getYear(); }
				if (info.getPoster() != null) { poster = info.getPoster(); }
				if (info.getBanner() != null) { banner = info.getBanner(); }
				if (info.getBackground() != null) { background = info.getBackground(); }
				if (info.getRating() != null) { rating = info.getRating(); }
				if (info.getMpaa() != null) { mpaa = info.getMpaa(); }
				if (info.getGenre() != null) { genre = info.getGenre(); }
				
				if (info.getFileTime() != null) { media.setFileTime(DateCalc.convertFileTimeToString(info.getFileTime(), "yyyy-MM-dd HH:mm:ss")); }
			}
			
			// A missing or blank title is replaced by the file name part, e.g. a file with no
			// embedded title shows its name.
			if (title == null || title.isBlank()) {
				String fn = avi.getFileName();
				if (fn != null) { title = Xplorer.getFileNamePart(fn); }
			}
			
			media.setType(mediaType);
			media.setFileName(avi.getFileName());
			media.setFilePath(avi.getFilePath());
			media.setTitle(title);
			media.setDescription(desc);
			media.setTitleYear(titleYear);
			media.setPoster(poster);
			media.setBanner(banner);
			media.setBackground(background);
			media.setRating(rating);
			media.setMpaa(mpaa);
			media.setGenre(genre);

			media.setDuration(secondsToHMS(avi.getDuration()));
			media.setDurationSeconds(avi.getDuration());

			media.setLibrary(libraryName);
			
			media.setFormat(avi.getFormatName());
			media.setFormatLong(avi.getFormatLongName());			
													
			if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
				VideoInfo vi = avi.getVideoInfoList().get(0);
				media.setCodec(vi.getCodecName());
				media.setCodecLong(vi.getCodecLongName());
			}
			
			if (avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
				AudioInfo ai = avi.getAudioInfoList().get(0);
				media.setAudioLayout(ai.getChannelLayout());
			}
			
			media.setBitRate(avi.getBitRate());

			String dateAdded = null;
			dateAdded = DateCalc.getCurrentDateTimeMySQL();
			
			media.setDateAdded(dateAdded);
			media.setJson(json);
		}
		
		return media;
	}
	
	/**
	 * Converts every video stream, not only the first; returns null rather than an empty list when
	 * there are none, and stores width and height as strings.
	 */
	private List<VideoStream> getVideoStreams(AVInfo avi) {
		List<VideoStream> list = null;
		if (avi != null && avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
			list = new ArrayList<VideoStream>();
			for (VideoInfo vi : avi.getVideoInfoList()) {
				VideoStream vs = new VideoStream();
				vs.setCodec(vi.getCodecName());
				vs.setCodecLong(vi.getCodecLongName());
				String width = Integer.toString(vi.getWidth());
				String height = Integer.toString(vi.getHeight());
				vs.setWidth(width); vs.setHeight(height);
				vs.setAspectRatio(vi.getDisplayAspectRatio());
				vs.setPixelFormat(vi.getPixelFormat());
				list.add(vs);
			}
		}
		return list;
	}
	
	/**
	 * Converts every audio stream for storage beside the movie; returns null when there are none,
	 * which addMovie then receives.
	 */
	private List<AudioStream> getAudioStreams(AVInfo avi) {
		List<AudioStream> list = null;
		if (avi != null && avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
			list = new ArrayList<AudioStream>();
			for (AudioInfo ai : avi.getAudioInfoList()) {
				AudioStream as = new AudioStream();
				as.setCodec(ai.getCodecName());
				as.setCodecLong(ai.getCodecLongName());
				as.setSampleRate(ai.getSampleRate());
				as.setChannels(ai.getChannels());
				as.setChannelLayout(ai.getChannelLayout());
				as.setLanguage(ai.getLanguage());
				list.add(as);
			}
		}
		return list;
	}

	/**
	 * Reads the Info block from a JSON file named after the file name part in metaPath; returns
	 * null when that file does not exist.
	 */
	private Info getInfo(String file, String metaPath) {
		Info info = null;
		
		FFProbeJsonParser parser = new FFProbeJsonParser();
		String namePart = Xplorer.getFileNamePart(file);
		String infoFile = namePart + ".json";
		
		// Only existence is checked, so a file that exists but cannot be parsed depends on
		// FFProbeJsonParser's handling.
		if (Xplorer.isExist(metaPath + "/" + infoFile)) {
			parser.readInfoFromFile(metaPath + "/" + infoFile);
			info = parser.getAVInfo().getInfo();
		}
		
		return info;
	}
	
	/**
	 * Uses the PathItem name, the show folder name, as the folder name and image base name.
	 */
	private TV getTV(TMDBTV tmdbTV, PathItem item) {
		TV tv = null;		
		tv = getTV(tmdbTV, item.getName());
		return tv;
	}
	
	/**
	 * Returns null when there is no TMDB show, which callers treat as nothing to add.
	 */
	private TV getTV(TMDBTV tmdbTV, String name) {
		TV tv = null;		
		if (tmdbTV != null) {
			tv = new TV();
			tv.setSourceId(tmdbTV.getId());
			tv.setName(tmdbTV.getName());
			// The folder name is what isTVInList compares on later scans, so it must equal the
			// folder on disk.
			tv.setFolderName(name);
			tv.setDescription(tmdbTV.getOverview());
			tv.setLanguage(tmdbTV.getLanguage());
			tv.setAirDate(tmdbTV.getAirDate());
			tv.setLastAirDate(tmdbTV.getLastAirDate());
			tv.setOriginCountry(tmdbTV.getOriginCountry());
			tv.setSeasons(tmdbTV.getNumOfSeasons());
			tv.setEpisodes(tmdbTV.getNumOfEpisodes());
			tv.setRating(tmdbTV.getVote());
			tv.setGenres(tmdbTV.getGenres());
			
			// Both image names are built from the folder name, e.g. folder "Show" with a jpg
			// poster gives "Show-poster.jpg".
			String posterFile = getImageFileName(tmdbTV.getPosterPath(), name, "poster");
			String bgFile = getImageFileName(tmdbTV.getBackdropPath(), name, "background");
			
			tv.setPoster(posterFile);
			tv.setTmdbPosterUrl(tmdbTV.getPosterPath());
			tv.setBackground(bgFile);
			tv.setTmdbBackgroundUrl(tmdbTV.getBackdropPath());
			tv.setLibrary("TV");
			
			String dateAdded = DateCalc.getCurrentDateTimeMySQL();
			tv.setAddedDate(dateAdded);
		}		
		return tv;
	}

	/**
	 * Builds the season whose number matches from the show's TMDB season list; returns null when
	 * there is no show or no matching season.
	 */
	private TVSeason getTVSeason(TMDBTV tmdbTV, String tvName, int seasonNumber, int tvId) {
		TVSeason season = null;
		if (tmdbTV != null) {
			List<TMDBTVSeason> seasons = tmdbTV.getSeasons();
			if (seasons != null && !seasons.isEmpty()) {
				for (TMDBTVSeason s : seasons) {
					// The loop does not break, so if TMDB listed a season number twice the last
					// match would win.
					if (s.getSeason() == seasonNumber) {
						season = new TVSeason();
						
						season.setTvId(tvId);
						
						season.setName(s.getName());
						season.setDescription(s.getOverview());
						season.setAirDate(s.getAirDate());
						season.setSeasonNumber(s.getSeason());
						season.setEpisodeCount(s.getEpisodeCount());
						
						// The poster base adds "-s" and the number, e.g. "Show" season 2 with a
						// jpg path gives "Show-s2-poster.jpg".
						String posterFile = getImageFileName(s.getPosterPath(), tvName + "-s" + seasonNumber, "poster");
						
						season.setPoster(posterFile);
						season.setTmdbPosterUrl(s.getPosterPath());
					}
				}
			}
		}
		return season;
	}

	/**
	 * Finds the matching TMDB episode by season and then episode number and fills it with file,
	 * stream and TMDB details; returns null when no match exists.
	 */
	private TVEpisode getTVEpisode(TMDBTV tmdbTV, AVInfo av, PathItem item, int seasonNumber, int episodeNumber, int tvId) {
		TVEpisode te = null;
		if (tmdbTV != null) {
			List<TMDBTVSeason> seasons = tmdbTV.getSeasons();
			if (seasons != null && !seasons.isEmpty()) {
				for (TMDBTVSeason s : seasons) {
					// Unparsed numbers of -1 never match a TMDB season or episode, so those files
					// yield null.
					if (s.getSeason() == seasonNumber) {
						List<TMDBTVEpisode> episodes = s.getEpisodes();
						if (episodes != null && !episodes.isEmpty()) {
							for (TMDBTVEpisode e : episodes) {
								// Name, overview, numbers, air date and rating come from TMDB,
								// while duration, streams and bit rate come from the probe.
								if (e.getNumber() == episodeNumber) {
									te = new TVEpisode();
									
									te.setFileName(item.getName());
									te.setFilePath(item.getPath());
									
									te.setName(e.getName());
									te.setDescription(e.getOverview());
									te.setSeasonNumber(e.getSeason());
									te.setEpisodeNumber(e.getNumber());
									te.setAirDate(e.getAirDate());
									te.setDurationSeconds(av.getDuration());
									te.setDuration(secondsToHMS(av.getDuration()));
									
									// The still image is named from the episode file name with the
									// "still" type, so each file gets its own still.
									String stillPath = getImageFileName(e.getStillPath(), 
											Xplorer.getFileNamePart(item.getName()), "still");
									te.setStillPath(stillPath);
									te.setRating(e.getVote());
									
									te.setTvId(tvId);
									
									// Only the first video and audio streams are read, as for
									// movies.
									if (av != null && av.getVideoInfoList() != null && !av.getVideoInfoList().isEmpty()) {
										VideoInfo vi = av.getVideoInfoList().get(0);
										te.setCodec(vi.getCodecName());
										te.setCodecLong(vi.getCodecLongName());
										te.setWidth(vi.getWidth());
										te.setHeight(vi.getHeight());
										te.setAspectRatio(vi.getDisplayAspectRatio());										
									} else {
										te.setCodec(Xplorer.getFileExtension(item.getName()));
										te.setCodecLong(Xplorer.getFileExtension(item.getName()));
										// The extension is written into av's format fields so the
										// setFormat calls below pick it up in this case.
										av.setFormatName(Xplorer.getFileExtension(item.getName()));
										av.setFormatLongName(Xplorer.getFileExtension(item.getName()));
										te.setAspectRatio("--");
									}
									
									if (av != null && av.getAudioInfoList() != null && !av.getAudioInfoList().isEmpty()) {
										AudioInfo ai = av.getAudioInfoList().get(0);
										te.setAudioLayout(ai.getChannelLayout());
										te.setAudioCodec(ai.getCodecName());
										te.setAudioCodecLong(ai.getCodecLongName());
										te.setChannels(ai.getChannels());
									}
									
									
									// The format is read after the fallback, so it holds either
									// the container name from ffprobe or the file extension.
									te.setFormat(av.getFormatName());
									te.setFormatLong(av.getFormatLongName());
									
									String dateAdded = DateCalc.getCurrentDateTimeMySQL();
									te.setDateAdded(dateAdded);
									
									// Only the creation time is stored for episodes; unlike
									// movies, no modified time is kept.
									String fileTime = DateCalc.convertFileTimeToString(item.getCreationFileTime(), "yyyy-MM-dd HH:mm:ss");
									te.setFileTime(fileTime);
									
									te.setBitRate(av.getBitRate());
									
									te.setTmdbStillUrl(e.getStillPath());
								}
							}
						}
					}
				}
			}
		}
		return te;
	}
	
	/**
	 * Returns the stored file names in database order, with duplicates kept; callers match against
	 * them exactly and with case.
	 */
	private List<String> getMovieFileNames(List<Movie> movieList) {
		List<String> names = null;
		names = movieList.stream().map(m -> m.getFileName()).collect(Collectors.toList());
		return names;
	}
	
	/**
	 * Keeps only media whose library is "Movies", ignoring case.
	 */
	@SuppressWarnings("unused")
	private List<String> getMediaFileNames(List<Media> mediaList) {
		List<String> names = null;
		names = mediaList.stream()
				.filter(m -> "Movies".equalsIgnoreCase(m.getLibrary()))	
			.map(m -> m.getFileName()).collect(Collectors.toList());
		return names;
	}
	
	/**
	 * Same filter for the "TV" library.
	 */
	@SuppressWarnings("unused")
	private List<String> getTVFileNames(List<Media> mediaList) {
		List<String> names = null;
		names = mediaList.stream()
				.filter(m -> "TV".equalsIgnoreCase(m.getLibrary()))	
			.map(m -> m.getFileName()).collect(Collectors.toList());
		return names;
	}
	
	/**
	 * Returns null both on a database error and when the repository finds no row.
	 */
	private Library getMovieLib() {
		Library lib = null;
		try {
			lib = mr.getLibrary("Movies");
		} catch (DataAccessException e) { return null;	}
		return lib;
	}
	
	/**
	 * Same as getMovieLib but for the library named "TV".
	 */
	private Library getTVLib() { 
		Library lib = null;
		try { 
			lib = mr.getLibrary("TV");
		} catch (DataAccessException e ) { return null; }
		return lib;
	}
	
	/**
	 * Returns whether ImageUtil saved the file; every caller here ignores the result.
	 */
	private boolean saveImage(String url, String path) {
		return ImageUtil.saveFromURL(url, path);
	}
	
	/**
	 * Builds name-type.ext from the TMDB path's ending, e.g. "/abc.jpg" with "Show" and "poster"
	 * gives "Show-poster.jpg"; "jpeg" also maps to .jpg, while other endings such as "JPEG" or
	 * "webp", or a null argument, give null.
	 */
	private String getImageFileName(String url, String name, String type) {
		String imgName = null;
		
		if (url != null && name != null) {
			if (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("jpeg")) {
				imgName = name + "-" + type + ".jpg"; 
			} else if (url.endsWith("png") || url.endsWith("PNG")) {
				imgName = name + "-" + type + ".png";
			}
		}
		return imgName;
	}
	
	/**
	 * Case-insensitive match on stored folder names, e.g. "the show" matches a stored "The Show";
	 * null or empty lists give false.
	 */
	private boolean isTVInList(List<TV> list, String name) {
		if (list != null && !list.isEmpty()) {
			for (TV tv : list) {
				if (tv.getFolderName() != null) {
					if (tv.getFolderName().equalsIgnoreCase(name)) { return true; }
				}
			}
		}
		return false;
	}
	
	/**
	 * Matches only the season number, so callers must pass seasons already limited to one show.
	 */
	private boolean isSeasonInList(List<TVSeason> list, int number) {
		if (list != null && !list.isEmpty()) {
			for (TVSeason ts : list) {
				if (ts.getSeasonNumber() == number) { return true;	}
			}
		}
		return false;
	}
	
	/**
	 * A stored episode counts only when both its season and episode numbers match.
	 */
	private boolean isEpisodeInList(List<TVEpisode> list, int season, int number) {
		if (list != null && !list.isEmpty()) {
			for (TVEpisode te : list) {
				if (te.getEpisodeNumber() == number && te.getSeasonNumber() == season) { return true; }
			}
		}
		return false;
	}
	
	/**
	 * Changes the passed Movie in place and returns it; only container, stream, bit rate and date
	 * fields are replaced, so the TMDB fields from the cached JSON remain.
	 */
	private Movie refreshMovieAVInfo(Movie m, AVInfo avi, PathItem item) {
		String fileName = null;
		String fileTime = null;
		String modifiedFileTime = null;
		
		if (item != null) {
			fileName = item.getName();
			fileTime = DateCalc.convertFileTimeToString(item.getCreationFileTime(), "yyyy-MM-dd HH:mm:ss");
			modifiedFileTime = DateCalc.convertFileTimeToString(item.getModifiedFileTime(), "yyyy-MM-dd HH:mm:ss");
		}
	
		m.setFormat(avi.getFormatName());
		m.setFormatLong(avi.getFormatLongName());			
		m.setBitRate(avi.getBitRate());
												
		if (avi.getVideoInfoList() != null && !avi.getVideoInfoList().isEmpty()) {
			VideoInfo vi = avi.getVideoInfoList().get(0);
			m.setCodec(vi.getCodecName());
			m.setCodecLong(vi.getCodecLongName());
			m.setWidth(vi.getWidth());
			m.setHeight(vi.getHeight());
			m.setAspectRatio(vi.getDisplayAspectRatio());
			m.setPixelFormat(vi.getPixelFormat());
		} else {
			// With no video stream the file extension replaces codec and format, as in getMovie.
			m.setCodec(Xplorer.getFileExtension(fileName));
			m.setCodecLong(Xplorer.getFileExtension(fileName));
			m.setFormat(Xplorer.getFileExtension(fileName));
			m.setFormatLong(Xplorer.getFileExtension(fileName));
			m.setResolution("--");
			m.setWidth(0);
			m.setHeight(0);
			m.setAspectRatio("--");
			m.setPixelFormat("--");
		}
		
		if (avi.getAudioInfoList() != null && !avi.getAudioInfoList().isEmpty()) {
			AudioInfo ai = avi.getAudioInfoList().get(0);
			m.setAudioLayout(ai.getChannelLayout());
		}
		
		String dateAdded = null;
		// The date added is reset to now on every refresh, so a movie rebuilt from cache looks
		// newly added.
		dateAdded = DateCalc.getCurrentDateTimeMySQL();		
		m.setDateAdded(dateAdded);
		m.setFileTime(fileTime);
		m.setFileModifiedTime(modifiedFileTime);
		
		return m;
	}
	
}
