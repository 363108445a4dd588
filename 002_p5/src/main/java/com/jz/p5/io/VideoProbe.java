/*
 * Runs FFProbe on one video file and keeps the JSON it returns in several forms: an AVInfo from
 * FFProbeJsonParser, a nested map from SimpleJsonParser, and two tree-shaped renderings of that
 * map. probe() must be called before the getters are useful. Until then, or after a failed probe,
 * json, map and avInfo are null and the renderings are empty. The plain rendering goes into sb and
 * the HTML one into sbw, each built by its own recursive walk of the same map.
 */
package com.jz.p5.io;

import com.jz.avu.json.SimpleJsonParser;
import com.jz.avu.model.AVInfo;
import com.jz.avu.parser.FFProbeJsonParser;
import com.jz.avu.process.FFProbe;
import com.jz.p5.Base;

import java.util.List;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

public class VideoProbe extends Base{
	
	/**
	 * Indent step per nesting level: spaces in the plain text, &emsp; entities in the HTML.
	 */
	public static final int TAB = 2;
	
	// video file to probe
	private String file;
	private String json;
	private Map<String, Object> map;
	private StringBuilder sb;
	private StringBuilder sbw;
	private AVInfo avInfo;

	public VideoProbe(String file) {
		this.file = file;
		sb = new StringBuilder();
		sbw = new StringBuilder();
	}
	
	
	/**
	 * Any exception from probing or parsing is logged and swallowed, leaving the later fields
	 * unset. The builders are never cleared, so calling probe again appends a second copy of both
	 * renderings.
	 */
	public VideoProbe probe() {
		FFProbe probe = new FFProbe();
		if(file != null) {
			try {
				FFProbeJsonParser parser = null;
				SimpleJsonParser sjp = null;
				// get info from ffProbe as Json
				json = probe.video(file).getVideoJson();
				// parse the json using FFProbeJsonParser
				parser = new FFProbeJsonParser();
				avInfo = parser.read(json).getAVInfo();
				// using internal json to map parser
				sjp = new SimpleJsonParser(json);
				map = sjp.getMap();
				parse(map, 1);
				parseToWeb(map, 1);
			}catch (Exception e) {
				 console("VideoProbe init exception - " + e.toString());
			}
		}
		
		return this;
	}
	
	/**
	 * Writes one line per key, indented level*TAB spaces, and a map value gets a key= line with
	 * its entries one level deeper. At level 1, %2s with an empty argument pads to two spaces,
	 * giving lines like '  |-- format='.
	 */
	private void parse(Map<String, Object> map, int level) {
		
		if(map != null && !map.isEmpty()) {
			for(Map.Entry<String, Object> e:map.entrySet()) {
				String key = e.getKey();
				Object o = e.getValue();
				// get key and its list of values
				if(o instanceof List<?>) {
					List<Object> list =(List<Object>)o;
					parseList(list, key, level);
				} else if(o instanceof Map) {
					sb.append(String.format("%"+ (level*TAB) +"s|-- %s=%n", "", key));
					parse((Map<String, Object>)o, level + 1);
				} else{
					sb.append(String.format("%"+ (level*TAB) +"s|-- %s=%s%n", "", key, o));
				}
			}
		}
	}
	
	/**
	 * Writes the key= header at the list's own level and scalar items one TAB further in. Nested
	 * lists repeat the same key one level deeper, and scalar items are also echoed to the console.
	 */
	private void parseList(List<Object> list, String key, int level) {
		sb.append(String.format("%"+ (level*TAB) +"s|-- %s=%n", "", key));
		for(Object lo: list) {
			if(lo instanceof Map) {
				parse((Map<String, Object>)lo, level + 1);
			} else if(lo instanceof List){
				parseList((List<Object>)lo, key, level + 1);
			} else {
				console(String.format("%"+ ((level*TAB) + TAB) +"s|-- %s%n", "", lo));
				sb.append(String.format("%"+ ((level*TAB) + TAB) +"s|-- %s%n", "", lo));
			}
		}
	}
	
	/**
	 * HTML counterpart of parse: keys and values are HTML-escaped and each line ends in <br>.
	 * Indentation is level*TAB+TAB &emsp; entities, so level 1 starts with four.
	 */
	private void parseToWeb(Map<String, Object> map, int level) {
		
		if(map != null && !map.isEmpty()) {
			for(Map.Entry<String, Object> e:map.entrySet()) {
				String key = e.getKey();
				Object o = e.getValue();
				// get key and its list of values
				if(o instanceof List<?>) {
					List<Object> list =(List<Object>)o;
					parseListToWeb(list, key, level);
				} else if(o instanceof Map) {
					sbw.append(String.format(getHtmlSpace(level*TAB + TAB) + "|-- %s=<br>", HtmlUtils.htmlEscape(key)));
					parseToWeb((Map<String, Object>)o, level + 1);
				} else{
					sbw.append(String.format(getHtmlSpace(level*TAB + TAB) + "|-- %s=%s<br>", HtmlUtils.htmlEscape(key), HtmlUtils.htmlEscape(String.valueOf(o))));
				}
			}
		}
	}
	
	private void parseListToWeb(List<Object> list, String key, int level) {
		sbw.append(String.format(getHtmlSpace(level*TAB + TAB) + "|-- %s=<br>",  HtmlUtils.htmlEscape(key)));
		for(Object lo: list) {
			if(lo instanceof Map) {
				parseToWeb((Map<String, Object>)lo, level + 1);
			} else if(lo instanceof List){
				parseListToWeb((List<Object>)lo, key, level + 1);
			} else {
				sbw.append(String.format(getHtmlSpace(level*TAB + TAB) + "|-- %s<br>", HtmlUtils.htmlEscape(String.valueOf(lo))));
			}
		}
	}
	
	/**
	 * Builds the indent by repeated concatenation, one &emsp; per unit of size; a size of zero or
	 * less gives an empty string.
	 */
	private String getHtmlSpace(int size) {
		String sp = "";
		for(int i = 0; i < size; i++) {
			sp += "&emsp;";
		}
		return sp;
	}

	public String getJson() {
		return json;
	}

	public String getFormattedDetails() {
		return sb.toString();
	}
	
	public String getWebFormattedDetails() {
		return sbw.toString();
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public AVInfo getAVInfo() {
		return avInfo;
	}
	
	
}
