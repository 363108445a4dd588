/*
 * Gathers the Spring-injected paths and API settings into directory getters and a TMDBConfig, and
 * provides file helpers for the rest of the app: scan and direct-play marker files, subtitle
 * lookup in the convert directory, recursive deletion, Jackson JSON round trips for credits,
 * movies and TV shows, and IPv4 range checks. Transcode and convert directories come from Settings
 * when it holds a value for them, and otherwise from the application directory plus a configured
 * suffix, so every helper that builds a path from them follows that setting. Marker files are
 * created and deleted by name, and callers test whether they exist. Most failures are swallowed
 * and turned into null, false or a zero count rather than thrown.
 */
package com.jz.p5.io;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.model.TMDBCredit;
import com.jz.avu.model.TMDBTV;
import com.jz.avu.service.TMDBConfig;
import com.jz.p5.Base;
import com.jz.p5.DateCalc;
import com.jz.p5.Settings;
import com.jz.p5.model.Movie;
import com.jz.p5.model.PathItem;
import com.jz.p5.model.SubtitleTrack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IOUtils extends Base {
	
	/**
	 * Matched with List.contains in filterByVideoType, which is an exact, case-sensitive equals
	 * against PathItem.getExtension().
	 */
	public static final List<String> VIDEO_EXT = Arrays.asList("mp4", "mkv", "mov", "avi", "flv", "ts", "m2ts", "wmv", "m3u8", "m4s");
	/**
	 * Equals libName + ".scan" for libName "lib", so the no-argument create, exists and delete
	 * methods all act on the same file.
	 */
	private final static String SCAN_FILE = "lib.scan";
	
	@Autowired
	Settings settings;
	
	@Value("${metadata.dir}")
	String metaDataDir;
	
	@Value("${config.dir}")
	String configDir;
	
	@Value("${transcode.dir}")
	String transcodeDir;
	
	@Value("${convert.dir}")
	String convertDir;
	
	@Value("${config.file}")
	String configFile;
	
	@Value("${db.name}")
	String dbName;
	
	@Value("${activation.url}")
	String activationUrl;
	
	@Value("${api.key}")
	String apiKey;
	
	@Value("${api.base.url}")
	String apiBaseUrl;
	
	@Value("${api.movie.search.path}")
	String apiMovieSearchPath;
	
	@Value("${api.tv.search.path}")
	String apiTvSearchPath;
	
	@Value("${api.tv.path}")
	String apiTvPath;
	
	@Value("${api.image.base.url}")
	String apiImgBaseUrl;
	
	@Value("${api.movie.genre.path}")
	String apiMovieGenrePath;
	
	@Value("${api.tv.genre.path}")
	String apiTvGenrePath;
	
	@Value("${api.lang}")
	String apiLang;

	
	public String getApplicationDirectory() {
		return Xplorer.getApplicationDirectory();
	}
	
	
	public String getMetaDataDirectory() {
		// Joined by plain concatenation with no separator added, so any needed slash has to come
		// from the metadata.dir value or the application directory string.
		return Xplorer.getApplicationDirectory() + metaDataDir;
	}
	
	
	public String getConfigDirectory() {
		return Xplorer.getApplicationDirectory() + configDir;
	}
	
	
	public String getTranscodeDirectory() {
		String transcodePath = null;
		
		// settings.load() is called on every lookup; a null value falls back to the application
		// directory plus transcode.dir.
		transcodePath = settings.load().getValue(Settings.TRANSCODE_DIR);
		
		if(transcodePath != null) return transcodePath;
		
		return Xplorer.getApplicationDirectory() + transcodeDir;
	}
	
	
	public String getConfigFilePath() {
		return Xplorer.getApplicationDirectory() + configDir + configFile;
	}
	
	
	public String getConvertDirectory() {
		String convertPath = null;
		
		convertPath = settings.load().getValue(Settings.CONVERT_DIR);
		
		if(convertPath != null) return convertPath;
		
		return Xplorer.getApplicationDirectory() + convertDir;
	}
	
	
	public String getDBPath() {
		// Unlike the other getters, this one inserts the "/" itself, so db.name is a bare file
		// name.
		return Xplorer.getApplicationDirectory() + "/" + dbName;
	}
	
	
	public String getActivationUrl() {
		return activationUrl;
	}
	
	
	/**
	 * Returns list of sub-title tracks for file name provided. If no sub-title tracks are found an empty List is returned.
	 * Returns null if the file name is null or the tracks can't be read.
	 * @param fileName
	 * @return List<SubtitleTrack>
	 */
	
	public List<SubtitleTrack> getSubtitleTracks(String fileName) {
		List<SubtitleTrack> tracks = null;
		
		if(fileName != null) {
			
			try {
				// Tracks are matched by prefix against the name part returned by
				// Xplorer.getFileNamePart.
				String namePart	= Xplorer.getFileNamePart(fileName);
				Xplorer xp 		= new Xplorer(getConvertDirectory());
				List<PathItem> items = xp.getPathList();
				
				// filterByExtension also keeps directories whatever their extension, which is why
				// the loop below tests isDirectory.
				items = filterByExtension(items, new String[] { "vtt" });
				tracks = new ArrayList<SubtitleTrack>();
				
				for(PathItem i : items) {
					String name = i.getName();
					
					if(name != null && !i.isDirectory() && name.startsWith(namePart)) {
						SubtitleTrack st = new SubtitleTrack();
						st.setFileName(name);
						// Language and index are cut from fixed offsets counted back from the end
						// of the name; see getSubtitleLanguage and getSubtitleIndex.
						st.setLanguage(getSubtitleLanguage(name));
						st.setIndex(getSubtitleIndex(name));
						tracks.add(st);
					}
				}
				
			} catch (Exception e) {
				// Any failure drops the tracks found so far and yields null. This includes the
				// StringIndexOutOfBoundsException thrown for a matching name shorter than ten
				// characters.
				return null;
			}
		}
		
		return tracks;
	}
	
	
	
	public void createScanFile() { createScanFile("lib"); }
	
	/**
	 * Writes a properties file holding the start time under the key start; isExistScanFile checks
	 * only that the file is present, not what it contains.
	 */
	public void createScanFile(String libName) {
		OutputStream os = null;
		
		try {
			os = new FileOutputStream(getMetaDataDirectory() + "/" + libName + ".scan");
			Properties p = new Properties();
			p.setProperty("start", DateCalc.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			p.store(os, "");
			os.close();
		} catch (FileNotFoundException e) {
			console("Unable to create scan lock file: " + getMetaDataDirectory() + "/" + libName + ".scan - " + e.toString());
		} catch (IOException e) {
			console("IOException while creating scan lock file: " + getMetaDataDirectory() + "/" + libName + ".scan - " + e.toString());
		}
	}
	
	
	/**
	 * Uses the same marker format as the scan file, but places it in the convert directory under
	 * the caller's exact file name, with no suffix added.
	 */
	public void createDirectPlayFile(String file) {
		OutputStream os = null;
		
		try {
			os = new FileOutputStream(getConvertDirectory() + "/" + file);
			Properties p = new Properties();
			p.setProperty("start", DateCalc.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			p.store(os, "");
			os.close();
		} catch (FileNotFoundException e) {
			console("Unable to create direct play conversion status file: " + getConvertDirectory() + "/" + file + " - " + e.toString());
		} catch (IOException e) {
			console("IOException while creating direct play conversion status file: " + getConvertDirectory() + "/" + file + " - " + e.toString());
		}
	}
	
	
	/**
	 * Checks only the default library's marker; other libraries use the String overload.
	 */
	public boolean isExistScanFile() {
		
		if(Files.exists(Paths.get(getMetaDataDirectory() + "/" + SCAN_FILE))) {
			return true;
		}
		
		return false;
	}
	
	
	public boolean isExistScanFile(String libName) {
		
		if(Files.exists(Paths.get(getMetaDataDirectory() + "/" + libName + ".scan"))) {
			return true;
		}
		
		return false;
	}
	
	
	public boolean isExistDirectPlayFile(String file) {
		
		if(Files.exists(Paths.get(getConvertDirectory() + "/" + file))) {
			return true;
		}
		
		return false;
	}
	
	
	public void deleteScanFile() {
		try {
			// Files.delete throws NoSuchFileException, an IOException, when the marker is absent,
			// so a second delete only prints a stack trace.
			Files.delete(Paths.get(getMetaDataDirectory() + "/" + SCAN_FILE));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void deleteScanFile(String libName) {
		try {
			Files.delete(Paths.get(getMetaDataDirectory() + "/" + libName + ".scan"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false instead of throwing on any IOException, including a missing file or a
	 * non-empty directory.
	 */
	public boolean deleteFile(String fileName) {
		
		try {
			Files.delete(Paths.get(fileName));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	
	/**
	 * Works depth-first: files are deleted and subfolders recursed into before the final
	 * deleteFile, so that call meets an empty directory. Listing errors are ignored, and only that
	 * last delete decides the result.
	 */
	public boolean deleteFolder(String path) {
		Xplorer xp = null;
		
		try {
			xp = new Xplorer(path);
			
			if(xp != null) {
				List<PathItem> items = xp.getPathList();
				
				for(PathItem i : items) {
					
					if(!i.isDirectory()) {
						deleteFile(i.getPath());
					} else {
						deleteFolder(i.getPath());
					}
					
				}
			}
		} catch (Exception e) {}
		
		return deleteFile(path);
	}
	
	
	/**
	 * Builds a new TMDBConfig on each call from the injected api.* properties.
	 */
	public TMDBConfig getTMDBConfig() {
		TMDBConfig cfg = new TMDBConfig();
		
		cfg.setApiKey(apiKey);
		cfg.setApiBaseUrl(apiBaseUrl);
		cfg.setMovieSearchPath(apiMovieSearchPath);
		cfg.setTvSearchPath(apiTvSearchPath);
		cfg.setTvPath(apiTvPath);
		cfg.setImageBaseUrl(apiImgBaseUrl);
		cfg.setGenreMoviePath(apiMovieGenrePath);
		cfg.setGenreTVPath(apiTvGenrePath);
		cfg.setLanguage(apiLang);
		
		return cfg;
	}
	
	
	/**
	 * A null credit and a serialization error both give null.
	 */
	public String creditToJson(TMDBCredit credit) {
		String json				= null;
		ObjectMapper mapper 	= null;
		
		if(credit != null) {
			
			try {
				mapper = new ObjectMapper();
				json = mapper.writeValueAsString(credit);
				
			} catch (JsonProcessingException e) {
				return null;
			}
		}
		
		return json;
	}
	
	
	/**
	 * Takes a file path, not JSON text: the file is read with readJson and then mapped. A missing
	 * file or bad JSON yields null, and mapping errors are logged.
	 */
	public TMDBCredit creditFromJson(String fileName) {
		TMDBCredit credit 	= null;
		ObjectMapper mapper = null;
		
		if(fileName != null) {
			String json = readJson(fileName);
			
			if(json != null) {
				mapper = new ObjectMapper();
				
				try {
					credit = mapper.readValue(json, TMDBCredit.class);
				} catch (JsonMappingException e) {
					console("JsonMappingException while reading credit from json - " + e.toString());
				} catch (JsonProcessingException e) {
					console("JsonProcessingException while reading credit from json - " + e.toString());
				}
			}
		}
		
		return credit;
	}
	
	
	public String movieToJson(Movie movie) {
		String json 			= null;
		ObjectMapper mapper 	= null;
		
		if(movie != null) {
			
			try {
				mapper = new ObjectMapper();
				json = mapper.writeValueAsString(movie);
				
			} catch (JsonProcessingException e) {
				return null;
			}
		}
		
		return json;
	}
	
	
	/**
	 * Unlike creditFromJson, parse errors are dropped silently and null is returned.
	 */
	public Movie movieFromJson(String fileName) {
		Movie movie 	    = null;
		ObjectMapper mapper = null;
		
		if(fileName != null) {
			String json = readJson(fileName);
			
			if(json != null) {
				mapper = new ObjectMapper();
				
				try {
					movie = mapper.readValue(json, Movie.class);
				} catch (JsonMappingException e) {} catch (JsonProcessingException e) {}
			}
		}
		
		return movie;
	}
	
	
	public String tvToJson(TMDBTV tv) {
		String json				= null;
		if(tv != null) {
			ObjectMapper mapper = null;
			
			try {
				mapper = new ObjectMapper();
				json = mapper.writeValueAsString(tv);

			} catch (JsonProcessingException e) {
				return null;
			}
		}
		
		return json;
	}
	
	
	public TMDBTV tvFromJson(String fileName) {
		TMDBTV tv 			= null;
		ObjectMapper mapper = null;
		
		if(fileName != null) {
			String json = readJson(fileName);
			
			if(json != null) {
				mapper = new ObjectMapper();
				
				try {
					tv = mapper.readValue(json, TMDBTV.class);
				} catch (JsonMappingException e) {} catch (JsonProcessingException e) {}
			}
		}
		
		return tv;
	}
	
	
	/**
	 * Re-indents the JSON through readTree and overwrites the file, since append is false. Invalid
	 * input makes readTree throw a JsonProcessingException, which is an IOException, so nothing is
	 * written and the failure is logged.
	 */
	public void saveJson(String jsonFile, String json) {
		FileWriter fw 		= null;
		
		try {
			
			ObjectMapper om = new ObjectMapper();
			JsonNode root 	= om.readTree(json);
			String prettyJson = null;
			
			// When readTree returns null, the raw text is written unchanged.
			if(root != null) {
				prettyJson = root.toPrettyString();
			} else {
				prettyJson = json;
			}
			
			fw = new FileWriter(jsonFile, false);
			fw.write(prettyJson);
		} catch (IOException | IllegalArgumentException e) {
			console("Unable to save the json file " + jsonFile + " - " + e.toString());
		} finally {
			try { if (fw != null) fw.close(); } catch (IOException e) {}
		}
	}
	
	
	/**
	 * Returns null when the file cannot be opened or read. readLine strips line breaks and nothing
	 * adds them back; JSON treats them as whitespace, so parsing is unaffected.
	 */
	public String readJson(String jsonFile) {
		String json 		= null;
		File f 				= null;
		BufferedReader br 	= null;
		
		f = new File(jsonFile);
		
		if(f != null) {
			
			try {
				br = new BufferedReader(new FileReader(f));
				String line = null;
				StringBuffer sb = new StringBuffer();
				
				while((line = br.readLine()) != null) {
					sb.append(line);
				}
				
				json = sb.toString();
				br.close();
			} catch (FileNotFoundException e) {} catch (IOException e) {}
		}
		
		return json;
	}
	
	
	/**
	 * Each character outside ASCII letters and digits is replaced one for one, e.g. ("Mr. X", "_")
	 * gives "Mr__X"; null text is returned as null. The replacement string goes to replaceAll, so
	 * $ and \ in it have special meaning.
	 */
	public String replaceSpecialCharsWith(String text, String replacement) {
		String fixed = text;
		
		if(text != null) {
			fixed = text.replaceAll("[^a-zA-Z0-9]", replacement);
		}
		
		return fixed;
	}
	
	
	public boolean isLocalIP(String ip) {
		
		if(ip != null) {
			if(ip.contains("0:0:0:0:0:0:0:1") || ip.contains("127.0.0.1")){
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Tests the three RFC 1918 private blocks. A host name is resolved through InetAddress first,
	 * and a string that cannot be resolved gives false.
	 */
	public boolean isPrivateIP(String ip) {
		if(ip != null) {
			boolean isRange1 = isIPInRange(ip, "172.16.0.0", "172.31.255.255");
			boolean isRange2 = isIPInRange(ip, "192.168.0.0", "192.168.255.255");
			boolean isRange3 = isIPInRange(ip, "10.0.0.0", "10.255.255.255");
			
			if(isRange1 || isRange2 || isRange3) {
				return true;
			}
		}
		
		return false;
	}
	
	
	public boolean isIPInRange(String ip, String startIP, String endIP) {
		boolean inRange = false;
		long given, start, end;
		
		given = getIPAsLong(ip);
		start = getIPAsLong(startIP);
		end = getIPAsLong(endIP);
		
		// -1 marks a failed lookup, so if any of the three addresses cannot be resolved the result
		// is false.
		if(given >= 0 && start >=0 && end >=0) {
			if(given >= start && given <= end) {
				inRange = true;
			}
		}
		
		return inRange;
	}
	
	
	private long getIPAsLong(String ip) {
		long longIP = -1;
		
		if(ip != null) {
			InetAddress ia = null;
			
			try {
				ia = InetAddress.getByName(ip);
				byte[] octets = ia.getAddress();
				longIP = Integer.toUnsignedLong(ByteBuffer.wrap(octets).getInt());
			} catch (UnknownHostException e) {}
		}
		
		return longIP;
	}
	
	
	/**
	 * Each entry goes through deleteFile, which does not recurse, so a non-empty subdirectory
	 * stays and is not counted. Returns 0 when xp reports an error.
	 */
	public int deleteTranscodedFiles() {
		int deletedFiles = 0;
		
		Xplorer xp = new Xplorer(getTranscodeDirectory());
		
		if(xp != null) {
			
			if(!xp.isError()) {
				List<PathItem> items = xp.getPathList();
				
				for(PathItem i : items) {
					String file = i.getPath();
					boolean isDeleted = deleteFile(file);
					
					if(isDeleted){
						deletedFiles++;
					}
				}
			}
		}
		
		return deletedFiles;
	}
	
	
	public List<PathItem> filterByVideoType(List<PathItem> list) {
		List<PathItem> items = null;
		
		if(list != null) {
			// Directories pass whatever their extension.
			items = list.stream().filter(i -> VIDEO_EXT.contains(i.getExtension()) || i.isDirectory()).collect(Collectors.toList());
		}
		
		return items;
	}
	
	
	public List<PathItem> filterByExtension(List<PathItem> list, String[] ext) {
		List<PathItem> items = null;
		
		if(list != null && ext != null) {
			List<String> extList = Arrays.asList(ext);
			items = list.stream().filter(i -> extList.contains(i.getExtension()) || i.isDirectory()).collect(Collectors.toList());
		}
		
		return items;
	}
	
	
	/**
	 * Expects a ten-character tail such as .eng.1.vtt. The tail starts at length-10 and its
	 * characters 1 to 3 are the language, e.g. movie.eng.1.vtt gives "eng". A name shorter than
	 * ten characters throws StringIndexOutOfBoundsException.
	 */
	private String getSubtitleLanguage(String file) {
		String lang = null;
		int start 	= 0;
		
		if(file != null) {
			String ss = null;
			start = file.length() - 10;
			ss = file.substring(start);
			lang = ss.substring(1, 4);
			
		}
		return lang;
	}
	
	
	/**
	 * Uses the same ten-character tail, where character 5 is the index digit, e.g. .eng.1.vtt
	 * gives 1. Only one digit is read, and a non-digit yields 0.
	 */
	private int getSubtitleIndex(String file) {
		int index 	= 0;
		
		if(file != null) {
			String ss 	= null;
			int start 	= file.length() - 10;
			String sIndex = null;
			
			ss = file.substring(start);
			sIndex = ss.substring(5, 6);
			
			try {
				index = Integer.parseInt(sIndex);
			} catch (NumberFormatException e) {
				index = 0;
			}
		}
		
		return index;
	}
	
}
