/*
 * Turns ffprobe-style JSON (a "format" object, a "streams" array and an optional "info" object)
 * into one AVInfo, and edits the JSON's "info" object. read is the core: readFile loads a file and
 * hands its compact text to read, which fills the shared avInfo through parseFormat, the three
 * stream parsers and parseInfo. addObjectToRoot, addInfo and updateInfo parse a file or string,
 * change the tree and keep the result in json and prettyJson without touching disk; writeJsonFile
 * persists a string. The getAs helpers turn absent fields into -1, 0.0, false or null instead of
 * throwing.
 */
package com.jz.avu.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jz.avu.Base;
import com.jz.avu.DateCalc;
import com.jz.avu.model.AVInfo;
import com.jz.avu.model.AudioInfo;
import com.jz.avu.model.Info;
import com.jz.avu.model.SubtitleInfo;
import com.jz.avu.model.VideoInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FFProbeJsonParser extends Base{
	/**
	 * Shared result object: every parse mutates this same instance, so values from an earlier read
	 * persist unless overwritten, and readInfo replaces only its Info.
	 */
	private AVInfo avInfo = new AVInfo();
	/**
	 * Compact and pretty text of the last document parsed or modified by read, addObjectToRoot,
	 * addInfo or updateInfo.
	 */
	private String json;
	private String prettyJson;
	/**
	 * Set true by read only when both a "format" object and a "streams" array are found; nothing
	 * here sets it back to false.
	 */
	private boolean isValid;
	
	/**
	 * Parse errors are logged through console and the method still returns this, so callers check
	 * isValid. Format is parsed before info because the info duration is derived from avInfo's
	 * duration.
	 */
	public FFProbeJsonParser read(String json) {
		ObjectMapper om = new ObjectMapper();
		List<VideoInfo> viList = null;
		List<AudioInfo> aiList = null;
		boolean validFormat = false;
		boolean validStreams = false;
		try {
			JsonNode root = om.readTree(json);
			
			if(root != null) {
				// Stores the re-serialized tree, so json is compact text whatever whitespace the
				// input had.
				this.json = root.toString();
				prettyJson = root.toPrettyString();
				//parse format
				JsonNode formatNode = root.get("format");
				if(formatNode != null)
				{
					parseFormat(formatNode);
					validFormat = true;
				}else {
					console("JSON Node for format is not valid.");
				}
				
				//parse streams
				JsonNode streamNodes =  root.get("streams");
				// Fresh lists each call: they replace any lists from an earlier read, and stay
				// empty when streams is missing.
				viList =  new ArrayList<VideoInfo>();
				aiList =  new ArrayList<AudioInfo>();
				List<SubtitleInfo> siList =  new ArrayList<SubtitleInfo>();
				// Set validStreams even for an empty array, so a document with no streams can
				// still be valid.
				if(streamNodes != null && streamNodes.isArray()) {
					for(JsonNode s : streamNodes) {
						
						// Streams are routed by codec_type and any other type is skipped, so a
						// stream's list position need not equal its "index" field.
						if("video".equalsIgnoreCase(s.get("codec_type").asText())) {
							VideoInfo vi = parseVideoStream(s);
							viList.add(vi);
						} else if("audio".equalsIgnoreCase(s.get("codec_type").asText())) {
							AudioInfo ai = parseAudioStream(s);
							aiList.add(ai);
						} else if("subtitle".equalsIgnoreCase(s.get("codec_type").asText())) {
							SubtitleInfo si = parseSubtitle(s);
							siList.add(si);
						}
					}
					validStreams=true;
				}else {
					console("JSON Node for streams is invalid or not an array.");
				}
				
				JsonNode infoNode =  root.get("info");
				
				if(infoNode != null) {
					Info info = parseInfo(infoNode);	
					// Any "duration" in the info object is overwritten with avInfo's format
					// duration, an int of seconds, formatted by secondsToHMS.
					info.setDuration(Base.secondsToHMS(avInfo.getDuration()));
					
					if(info !=null) {
						avInfo.setInfo(info);
					}
				}
				avInfo.setVideoInfoList(viList);
				avInfo.setAudioInfoList(aiList);
				avInfo.setSubtitleInfoList(siList);		
			}
			
			// Both parts must be present; a missing format or a non-array streams leaves isValid
			// as it was.
			if(validFormat && validStreams) {
				isValid=true;
			}
			
		} catch (JsonMappingException e) {
			console(e.toString());
		} catch (JsonProcessingException e) {
			console(e.toString());
		} 
		
		return this;
	}
	
	/**
	 * Loads the file as a tree and passes its compact text to read, so the document is parsed
	 * twice; a null path does nothing and an unreadable file is only logged.
	 */
	public FFProbeJsonParser readFile(String file) {
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			JsonNode root = null;
			try {
				root = om.readTree(f);
				String rootString = null;
				
				if(root != null) {
					rootString = root.toString();
					read(rootString);
				}
				
			} catch (IOException e) {
				console(e.toString());
			}
		}		
		return this;
	}

	/**
	 * Reads the file, puts an object named nodeName holding every map entry as a string field
	 * under the root, and returns the compact result; the file itself is not written. putObject
	 * replaces any existing field of that name. Returns null when the path is null or the file
	 * can't be read; when the arguments fail the check the unchanged root is still stored and
	 * returned.
	 */
	public String addObjectToRoot(String file, String nodeName,  Map<String, String> nameValueMap ) {	
		JsonNode root = null;
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			
			try {
				root = om.readTree(f);
				
				if(root != null && nodeName != null && nameValueMap != null && !nameValueMap.isEmpty()) 
				{
					// The cast requires the root to be a JSON object; an array root throws
					// ClassCastException, which this catch does not handle.
					ObjectNode addedNode  = ((ObjectNode) root).putObject(nodeName);
					//add here
					for(Map.Entry<String, String> e : nameValueMap.entrySet()) {
						addedNode = addedNode.put(e.getKey(), e.getValue());
					}
				}else {
					console("Error loading root node or invalid data provided while adding node map to JSON tree.");
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		if (root == null) { return null; }
		prettyJson =  root.toPrettyString();
		json = root.toString();
		return root.toString();
	}
	
	/**
	 * Same insertion as addObjectToRoot but on a caller-supplied node, changed in place; json and
	 * prettyJson are not updated. Example: node {"a":1}, nodeName "x", map {k=v} gives
	 * {"a":1,"x":{"k":"v"}}.
	 */
	public String addObjectToNode(JsonNode node, String nodeName,  Map<String, String> nameValueMap ) {	
		if(node != null && nodeName != null && nameValueMap != null && !nameValueMap.isEmpty()) 
		{
			ObjectNode addedNode  = ((ObjectNode) node).putObject(nodeName);
			//add here
			for(Map.Entry<String, String> e : nameValueMap.entrySet()) {
				addedNode = addedNode.put(e.getKey(), e.getValue());
			}
		}else {
			console("Error loading root node or invalid data provided while adding node map to JSON tree.");
		}
		return node.toString();
	}
	
	/**
	 * Adds or replaces field name on an object node with newNode and returns the node's text; a
	 * non-object node or a null newNode is returned unchanged.
	 */
	public String updateNode(JsonNode node, String name, JsonNode newNode) {
		if(node != null && node.isObject() && newNode != null) 
		{
			((ObjectNode)node).set(name, newNode);
			return node.toString();
		}else {
			return node.toString();
		}
		
	}
	
	//read the movie info
	public FFProbeJsonParser readInfoFromFile(String file) {
		JsonNode root = null;
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			try {
				root = om.readTree(f);
				String rootString = null;
				if(root != null) {
					rootString = root.toString();
					readInfo(rootString);
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		return this;
	}
	
	//read info from json String
	public FFProbeJsonParser readInfo(String json) {
		JsonNode root = null;
		if(json!=null) {
			ObjectMapper om = new ObjectMapper();
			try {
				root = om.readTree(json);
				if(root != null) {
					//read info fields
					JsonNode title = root.path("info").path("title");
					JsonNode description = root.path("info").path("description");
					JsonNode rating = root.path("info").path("rating");
					JsonNode year = root.path("info").path("year");
					JsonNode mpaa = root.path("info").path("mpaa");
					JsonNode genre = root.path("info").path("genre");
					JsonNode poster = root.path("info").path("poster");
					JsonNode banner = root.path("info").path("banner");
					JsonNode background = root.path("info").path("background");
					JsonNode fileTime = root.path("info").path("filetime");
										
					Info info = new Info();
					
					if(!title.isMissingNode()) {
						info.setTitle(getAsString(title));
					}
					if(!description.isMissingNode()) {
						info.setDescription(getAsString(description));
					}
					if(!rating.isMissingNode()) {
						info.setRating(getAsString(rating));
					}
					if(!year.isMissingNode()) {
						info.setYear(getAsInt(year));
					}
					if(!mpaa.isMissingNode()) {
						info.setMpaa(getAsString(mpaa));
					}
					if(!genre.isMissingNode()) {
						info.setGenre(getAsString(genre));
					}
					if(!poster.isMissingNode()) {
						info.setPoster(getAsString(poster));
					}
					if(!banner.isMissingNode()) {
						info.setBanner(getAsString(banner));
					}
					if(!background.isMissingNode()) {
						info.setBackground(getAsString(background));
					}
					if(!fileTime.isMissingNode()) {
						// Same pattern addInfo and updateInfo write "filetime" with, so text
						// written there converts back here.
						FileTime ft = DateCalc.convertStringToFileTime(getAsString(fileTime), "yyyy-MM-dd HH:mm:ss");
						info.setFileTime(ft);
					}
					avInfo.setInfo(info);
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		return this;
	}
	
	/**
	 * Returns addInfo's result for the file's text; the file is not rewritten. If info is null the
	 * unchanged root is kept in json and prettyJson instead.
	 */
	public FFProbeJsonParser addInfoToFile(String file, Info info) {
		JsonNode root = null;
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			
			try {
				root = om.readTree(f);
				
				if(root != null && info != null) 
				{
					return addInfo(root.toString(), info);
				}else {
					console("Error loading root node or invalid data provided while adding node map to JSON tree.");
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		if (root == null) { return this; }
		prettyJson =  root.toPrettyString();
		json = root.toString();
		return this;
	}
	
	/**
	 * Replaces the root's whole "info" object with one built from info, so fields not written
	 * here, such as "duration", are dropped; "filetime" is written only when a FileTime is set.
	 */
	public FFProbeJsonParser addInfo(String json, Info info) {
		JsonNode root = null;
		if(json!=null) {
			ObjectMapper om = new ObjectMapper();
			try {
				root = om.readTree(json);
				
				if(root != null && info != null) {
					ObjectNode addedNode  = ((ObjectNode) root).putObject("info");
					//add info here
					addedNode.put("title", info.getTitle());
					addedNode.put("description", info.getDescription());
					addedNode.put("rating", info.getRating());
					addedNode.put("year", info.getYear());
					addedNode.put("mpaa", info.getMpaa());
					addedNode.put("genre", info.getGenre());
					addedNode.put("poster", info.getPoster());
					addedNode.put("banner", info.getBanner());
					addedNode.put("background", info.getBackground());
					if(info.getFileTime() !=null ) {
						String sFileTime = DateCalc.convertFileTimeToString(info.getFileTime(), "yyyy-MM-dd HH:mm:ss");
						addedNode.put("filetime", sFileTime);
					}				
				}else {
					console("Error loading root node or invalid data provided while adding node map to JSON tree.");
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		if (root == null) { return this; }
		prettyJson =  root.toPrettyString();
		this.json = root.toString();
		return this;
	}
	
	/**
	 * File counterpart of updateInfo: reads the file, returns updateInfo's result and writes
	 * nothing back.
	 */
	public FFProbeJsonParser updateInfoFile(String file, Info info ) {
		JsonNode root = null;
		
		if(file!=null) {
			File f = new File(file);
			ObjectMapper om = new ObjectMapper();
			
			try {
				root = om.readTree(f);
				
				if(root != null) 
				{
					return updateInfo(root.toString(), info);
				}else {
					console("Error loading root node or invalid data provided while editing info node.");
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		if (root == null) { return this; }
		prettyJson =  root.toPrettyString();
		json = root.toString();
		return this;
	}
	
	/**
	 * Unlike addInfo, with("info") reuses an existing info object or creates one, so fields not
	 * listed here, such as "duration", survive while the listed ones are overwritten; an existing
	 * "filetime" is kept when info has no FileTime.
	 */
	public FFProbeJsonParser updateInfo(String json, Info info) {
		JsonNode root = null;
		if(json!=null) {
			ObjectMapper om = new ObjectMapper();
			try {
				root = om.readTree(json);
				
				if(root != null) {
					ObjectNode infoNode  = ((ObjectNode)root).with("info");
					//add info here
					infoNode.put("title", info.getTitle());
					infoNode.put("description", info.getDescription());
					infoNode.put("rating", info.getRating());
					infoNode.put("year", info.getYear());
					infoNode.put("mpaa", info.getMpaa());
					infoNode.put("genre", info.getGenre());
					infoNode.put("poster", info.getPoster());
					infoNode.put("banner", info.getBanner());
					infoNode.put("background", info.getBackground());
					if(info.getFileTime() !=null ) {
						String sFileTime = DateCalc.convertFileTimeToString(info.getFileTime(), "yyyy-MM-dd HH:mm:ss");
						infoNode.put("filetime", sFileTime);
					}				
				}else {
					console("Error loading root node or invalid data provided while editing info node.");
				}
			} catch (IOException e) {
				console(e.toString());
			}
		}
		if (root == null) { return this; }
		prettyJson =  root.toPrettyString();
		this.json = root.toString();
		return this;
	}
	
	public void writeJsonFile(String json, String file) {
		// The false append flag truncates the file, so its old content is replaced; a failure is
		// logged, not thrown.
		try (FileWriter fw = new FileWriter(file, false)) { //overwrite
			fw.write(json);
		} catch (IOException e) {
			console("Error writing the json to the file: " + file + " - " + e.toString());
		}
		
	}
	
	/**
	 * Returns the indented form of json, or json unchanged when it can't be parsed.
	 */
	public String createPrettyJson(String json) {
		//Pretty print json
		String pretty = null;
		ObjectMapper mapper = new ObjectMapper();
			try {
				JsonNode root = mapper.readTree(json);
				pretty = root.toPrettyString();
			} catch (JsonProcessingException e) {
				console("Error occured while pretty printing json. " + e.toString());
			}
		if(pretty != null) {
			return pretty;
		}else {
			return json;
		}
	}
	
	public AVInfo getAVInfo() {
		return avInfo;
	}
	public String getJson() {
		return json;
	}
	public String getPrettyJson() {
		return prettyJson;
	}
	public boolean isValid() {
		return isValid;
	}
	/**
	 * Copies format fields into avInfo; the duration is read as an int and also stored formatted
	 * in formattedDuration.
	 */
	private void parseFormat(JsonNode node) {
		if(node != null) {
			avInfo.setFilePath(getAsString(node.get("filename")));
			avInfo.setNbStreams(getAsInt(node.get("nb_streams")));
			avInfo.setNbPrograms(getAsInt(node.get("nb_programs")));
			avInfo.setFormatName(getAsString(node.get("format_name")));
			avInfo.setFormatLongName(getAsString(node.get("format_long_name")));
			avInfo.setStartTime(getAsDouble(node.get("start_time")));
			avInfo.setDuration(getAsInt(node.get("duration")));
			avInfo.setFormattedDuration(Base.secondsToHMS(avInfo.getDuration()));
			avInfo.setSize(getAsLong(node.get("size")));
			avInfo.setBitRate(getAsLong(node.get("bit_rate")));
			avInfo.setProbeScore(getAsInt(node.get("probe_score")));
		}
	}
	/**
	 * Maps one video stream object to a VideoInfo; absent keys follow the getAs defaults, so a
	 * stream without nb_frames reports -1 rather than 0.
	 */
	private VideoInfo parseVideoStream(JsonNode node) {
		VideoInfo vi = null;
		if(node !=null) {
			vi = new VideoInfo();
			vi.setIndex(getAsInt(node.get("index")));
			vi.setCodecName(getAsString(node.get("codec_name")));
			vi.setCodecLongName(getAsString(node.get("codec_long_name")));
			vi.setProfile(getAsString(node.get("profile")));
			vi.setCodecType(getAsString(node.get("codec_type")));
			vi.setCodecTagString(getAsString(node.get("codec_tag_string")));
			vi.setCodecTag(getAsString(node.get("codec_tag")));
			vi.setWidth(getAsInt(node.get("width")));
			vi.setHeight(getAsInt(node.get("height")));
			vi.setCodedWidth(getAsInt(node.get("coded_width")));
			vi.setCodedHeight(getAsInt(node.get("coded_height")));
			vi.setClosedCaptions(getAsInt(node.get("closed_captions")));
			vi.setFilmGrain(getAsInt(node.get("film_grain")));
			vi.setHasBFrames(getAsInt(node.get("has_b_frames")));
			vi.setSampleAspectRatio(getAsString(node.get("sample_aspect_ratio")));
			vi.setDisplayAspectRatio(getAsString(node.get("display_aspect_ratio")));
			vi.setPixelFormat(getAsString(node.get("pix_fmt")));
			vi.setLevel(getAsInt(node.get("level")));
			vi.setColorRange(getAsString(node.get("color_range")));
			vi.setColorSpace(getAsString(node.get("color_space")));
			vi.setColorTransfer(getAsString(node.get("color_transfer")));
			vi.setColorPrimaries(getAsString(node.get("color_primaries")));
			vi.setChromaLocation(getAsString(node.get("chroma_location")));
			vi.setFieldOrder(getAsString(node.get("field_order")));
			vi.setRefs(getAsString(node.get("refs")));
			vi.setAvc(getAsBoolean(node.get("is_avc")));
			vi.setNalLengthSize(getAsInt(node.get("nal_length_size")));
			vi.setId(getAsInt(node.get("id")));
			vi.setrFrameRate(getAsString(node.get("r_frame_rate")));
			vi.setAvgFrameRate(getAsString(node.get("avg_frame_rate")));
			vi.setTimeBase(getAsString(node.get("time_base")));
			vi.setStartPts(getAsInt(node.get("start_pts")));
			vi.setStartTime(getAsDouble(node.get("start_time")));
			vi.setDuration(getAsDouble(node.get("duration")));
			vi.setDurationTs(getAsLong(node.get("duration_ts")));
			vi.setBitRate(getAsLong(node.get("bit_rate")));
			vi.setBitsPerRawSample(getAsInt(node.get("bits_per_raw_sample")));
			vi.setNbFrames(getAsInt(node.get("nb_frames")));			
		}
		
		return vi;
	}
	/**
	 * Same mapping for audio; the language comes from the nested "tags" object and stays unset
	 * when tags is absent.
	 */
	private AudioInfo parseAudioStream(JsonNode node) {
		AudioInfo ai = null;
		if(node != null) {
			ai = new AudioInfo();
			ai.setIndex(getAsInt(node.get("index")));
			ai.setCodecName(getAsString(node.get("codec_name")));
			ai.setCodecLongName(getAsString(node.get("codec_long_name")));
			ai.setCodecType(getAsString(node.get("codec_type")));
			ai.setCodecTagString(getAsString(node.get("codec_tag_string")));
			ai.setCodecTag(getAsString(node.get("codec_tag")));
			ai.setSampleFormat(getAsString(node.get("sample_fmt")));
			ai.setSampleRate(getAsString(node.get("sample_rate")));
			ai.setChannels(getAsInt(node.get("channels")));
			ai.setChannelLayout(getAsString(node.get("channel_layout")));
			ai.setId(getAsInt(node.get("id")));
			ai.setTimeBase(getAsString(node.get("time_base")));
			ai.setStartPts(getAsInt(node.get("start_pts")));
			ai.setStartTime(getAsDouble(node.get("start_time")));
			ai.setDuration(getAsDouble(node.get("duration")));
			ai.setDurationTs(getAsLong(node.get("duration_ts")));
			ai.setBitRate(getAsLong(node.get("bit_rate")));
			ai.setNbFrames(getAsInt(node.get("nb_frames")));
			
			JsonNode tagsNode = node.get("tags");
			if(tagsNode != null) {
				String lang = getAsString(tagsNode.get("language"));
				ai.setLanguage(lang);
			}			
		}
		return ai;
	}
	/**
	 * Disposition flags are set only for values above zero: 1 sets the flag, while 0 or an absent
	 * key (read as -1) leaves it unset.
	 */
	private SubtitleInfo parseSubtitle(JsonNode node) {
		SubtitleInfo si = null;
		if(node != null) {
			si = new SubtitleInfo();
			si.setIndex(getAsInt(node.get("index")));
			si.setCodecName(getAsString(node.get("codec_name")));
			si.setCodecLongName(getAsString(node.get("codec_long_name")));
			si.setCodecType(getAsString(node.get("codec_type")));
			si.setDuration(getAsDouble(node.get("duration")));
			
			JsonNode dispNode = node.get("disposition");
			if(dispNode != null) {
				int def = getAsInt(dispNode.get("default"));
				int orig = getAsInt(dispNode.get("original"));
				int lyrics = getAsInt(dispNode.get("lyrics"));
				int forced = getAsInt(dispNode.get("forced"));
				
				if(def >0) {
					si.setDefault(true);
				}
				if(orig >0) {
					si.setOriginal(true);
				}
				if(lyrics >0) {
					si.setLyrics(true);
				}
				if(forced >0) {
					si.setForced(true);
				}
			}
			
			JsonNode tagsNode = node.get("tags");
			if(tagsNode != null) {
				String lang = getAsString(tagsNode.get("language"));
				String title = getAsString(tagsNode.get("title"));
				// BPS is read from the tags object with asInt; a missing key gives -1.
				int bps = getAsInt(tagsNode.get("BPS"));
				
				si.setLanguage(lang);
				si.setTitle(title);
				si.setBps(bps);
			}
			
		}
		return si;
	}
	/**
	 * Used by read for the info node; filetime is converted only when isValid accepts its text, so
	 * an absent key never reaches DateCalc.
	 */
	private Info parseInfo(JsonNode node) {
		Info info = null;
		
		if(node != null) {
			info = new Info();
			info.setTitle(getAsString(node.get("title")));
			info.setRating(getAsString(node.get("rating")));
			info.setYear(getAsInt(node.get("year")));
			info.setDescription(getAsString(node.get("description")));
			info.setDuration(getAsString(node.get("duration")));
			info.setPoster(getAsString(node.get("poster")));
			info.setBanner(getAsString(node.get("banner")));
			info.setBackground(getAsString(node.get("background")));
			String sFileTime = getAsString(node.get("filetime"));
			if(isValid(sFileTime)) {
				info.setFileTime(DateCalc.convertStringToFileTime(sFileTime, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	
		return info;
	}
	
	/**
	 * node.get returns null for an absent key, and these helpers map that to null, -1, -1, 0.0 or
	 * false instead of throwing.
	 */
	private String getAsString(JsonNode node) {
		if(node != null) {
			return node.asText();
		}
		return null;
	}
	private int getAsInt(JsonNode node) {
		if(node != null) {
			return node.asInt();
		}
		// -1 marks an absent value, distinct from a real 0.
		return -1;
	}
	private long getAsLong(JsonNode node) {
		if(node != null) {
			return node.asLong();
		}
		return -1;
	}
	private double getAsDouble(JsonNode node) {
		if(node != null) {
			return node.asDouble();
		}
		return 0.0;
	}
	private boolean getAsBoolean(JsonNode node) {
		if(node != null) {
			return node.asBoolean();
		}
		return false;
	}
}
