/*
 * Serves pieces of video files for HTTP range requests in two forms. getVideoRange wraps a Spring
 * ResourceRegion over a file under a fixed directory, while getVideoBytes reads the bytes of a
 * file given by full path into memory. Both take the first range from the request headers and cap
 * it at DEFAULT_READ_BUFFER megabytes and at the end of the file. Both then fill a MediaResource
 * with the start, end, length, media type and a Content-Range value. Failures are logged through
 * Base.console, and the partly filled MediaResource is still returned.
 */
package com.jz.p5.io;

import com.jz.avu.io.FileDataRange;
import com.jz.p5.Base;
import com.jz.p5.model.MediaResource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.ResourceRegion;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRange;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Service;

@Service
public class StreamingService extends Base {
	
		/**
		 * Prefix joined to the requested file name in getVideoRange to form a file: URL;
		 * getVideoBytes does not use it.
		 */
		private static final String VIDEO_PATH = "c:/videos/";
		public static final String ACCEPT_RANGES = "Accept-Ranges";
		public static final String CONTENT_LENGTH = "Content-Length";
		public static final String CONTENT_RANGE = "Content-Range";
		public static final String VIDEO_CONTENT_MP4 = "video/mp4";
		public static final String CONTENT_TYPE = "Content-Type";
		public static final String BYTES = "bytes";
		// default video read buffer in mb
		public static final int DEFAULT_READ_BUFFER = 10;
		
		
		
		Logger log = LoggerFactory.getLogger(StreamingService.class);
		
		
		/**
		 * Builds the response data for one range of a video under VIDEO_PATH. Only the first range
		 * in the Range header is honoured, and with no header the range starts at byte 0. Example:
		 * a 26,214,400-byte file requested with bytes=0- gives start 0 and end 26,214,399. That
		 * exceeds the cap, so 10,485,760 bytes are sent with Content-Range bytes
		 * 0-10485759/26214400.
		 */
		public MediaResource getVideoRange(String fileName, HttpHeaders headers) {
			UrlResource video;
			// read 10 MB at a time
			long defaultLength = 1024 * 1024 * DEFAULT_READ_BUFFER;
			// Returned even after a caught exception, so it carries only the fields set before the
			// failure.
			MediaResource mediaResource = new MediaResource();
			String fileURL = "file:" + VIDEO_PATH + fileName;
			long videoLength = 0;
			// request range
			List<HttpRange> ranges = null;
			long start = 0;
			long end = 0;
			long rangeLength = 0;
			
			try {
				// get the url resource
				video = new UrlResource(fileURL);
				// set media type
				mediaResource.setMediaType(getContentType(video));
				// get video length
				videoLength = video.contentLength();
				mediaResource.setMediaLength(videoLength);
				console("\n" + fileName + " - Size: " + videoLength);
				// print received headers
				printHeaders(headers);
				// get the range request from client
				ranges = headers.getRange();
				if (ranges != null && !ranges.isEmpty()) {
					Iterator<HttpRange> iterator = ranges.iterator(); 
					// process the range request
					if (iterator.hasNext()) {
						HttpRange range = iterator.next();
						//get start index
						start = range.getRangeStart(videoLength);
						//get end index
						end = range.getRangeEnd(videoLength);
					}
					// cap the range length at the default length
					if ((defaultLength) < ((end - start) + 1)) {
						rangeLength = defaultLength;
					} else {
						rangeLength = (end - start) + 1;
					}
				} else {
					// no range request from player, range length = default
					rangeLength = defaultLength;
				}
				// the range sent ends at the cap or at the end of the file
				rangeLength = Math.min(rangeLength, videoLength - start);
				// end is recomputed from the capped length so Content-Range matches the bytes in
				// the region. For example, start 20,000,000 in a 26,214,400-byte file gives length
				// 6,214,400 and end 26,214,399.
				end = start + rangeLength - 1;
				mediaResource.setRangeStart(start);
				mediaResource.setRangeEnd(end);
				// The measured time covers only constructing the ResourceRegion, which records the
				// resource, position and count rather than copying file data.
				long startTime = System.currentTimeMillis();
				ResourceRegion region = new ResourceRegion(video, start, rangeLength);
				long endTime = System.currentTimeMillis();
				long readTime = getTimeToRead(startTime, endTime);
				mediaResource.setRangeLength(rangeLength);
				mediaResource.setResourceRegion(region);
				mediaResource.setTimeToRead(readTime);
				mediaResource.setContentRangeHeader(getContentRangeHeader(start, end, videoLength));
				console(mediaResource.getContentRangeHeader());
				
			} catch (MalformedURLException mue) {
				console("Unable to get file reference: " + fileURL + " - " + mue.toString());
				mue.printStackTrace();
			} catch (IOException ioe) {
				console("Unable to read file data: " + fileURL + " - " + ioe.toString());
				ioe.printStackTrace();
			}
			return mediaResource;
		}
		
		/**
		 * Reads the requested range straight into a byte array. Unlike getVideoRange, fileName is
		 * used as the whole path and the media type comes from the name alone. Range selection and
		 * capping follow the same steps, so at most 10 MB is held per call. If the path is not a
		 * regular file, only a log line is written and the MediaResource comes back with no range
		 * or bytes set.
		 */
		public MediaResource getVideoBytes(String fileName, HttpHeaders headers) {
			// read 10 MB at a time
			long defaultLength = 1024 * 1024 * DEFAULT_READ_BUFFER;
			MediaResource mediaResource = new MediaResource();
			FileDataRange fdr = new FileDataRange();
			String fileURL = fileName;
			long videoLength = 0;
			// request range
			List<HttpRange> ranges = null;
			long start = 0;
			long end = 0;
			long rangeLength = 0;
			File f = new File(fileURL);
			if (f != null && f.isFile()) {
				videoLength = f.length();
				// get the range request from client
				ranges = headers.getRange();
				if (ranges != null && !ranges.isEmpty()) {
					Iterator<HttpRange> iterator = ranges.iterator(); 
					// process the range request
					if (iterator.hasNext()) {
						HttpRange range = iterator.next();
						//get start index
						start = range.getRangeStart(videoLength);
						//get end index
						end = range.getRangeEnd(videoLength);
					}
					// cap the range length at the default length
					if ((defaultLength) < ((end - start) + 1)) {
						rangeLength = defaultLength;
					} else {
						rangeLength = (end - start) + 1;
					}
				} else {
					// no range request from player, range length = default
					rangeLength = defaultLength;
				}
				// the range sent ends at the cap or at the end of the file
				rangeLength = Math.min(rangeLength, videoLength - start);
				end = start + rangeLength - 1;
				mediaResource.setRangeStart(start);
				mediaResource.setRangeEnd(end);
				mediaResource.setRangeLength(rangeLength);
				String contentRangeHeader = null;
				contentRangeHeader = getContentRangeHeader(start, end, videoLength);
				mediaResource.setContentRangeHeader(contentRangeHeader);
				mediaResource.setMediaType(getContentType(fileName));
				// The file, offset and capped length go to FileDataRange.readData, and the
				// returned array is stored as the video bytes.
				byte[] data = fdr.readData(f, start, rangeLength);
				mediaResource.setVideoBytes(data);
			} else {
				console("Unable to locate or open the file: " + fileURL);
			}
			
			return mediaResource;
		}
		
		/**
		 * Looks up the type from the resource's file name extension via MediaTypeFactory and
		 * returns null when there is no match, e.g. a name without an extension.
		 */
		private MediaType getContentType(Resource resource) {
			Optional<MediaType> type = MediaTypeFactory.getMediaType(resource.getFilename());
			MediaType contentType = null;
			if (!type.isEmpty()) {
				contentType = type.get();
			}
			return contentType;
		}
		
		/**
		 * Same lookup by name as the private overload, returning null when MediaTypeFactory finds
		 * no type.
		 */
		public MediaType getContentType(String fileName) {
			Optional<MediaType> type = MediaTypeFactory.getMediaType(fileName);
			MediaType contentType = null;
			if (type != null && !type.isEmpty()) {
				contentType = type.get();
			}
			return contentType;
		}
		
		/**
		 * Logs only the Range header, matched without regard to case, with each of its values.
		 */
		private void printHeaders(HttpHeaders headers) {
			
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				String key = e.getKey();
				if (key.equalsIgnoreCase("range")) {
					console("Header: " + key);
					List<String> values = e.getValue();
					for (String s : values) {
						console(" -" + s);
					}
				}
			}
		}
		
		/**
		 * Formats a value such as bytes 0-1023/4096 from an inclusive start and end and the total
		 * file length.
		 */
		private String getContentRangeHeader(long start, long end, long length) {
			String headerValue = null;
			headerValue = StreamingService.BYTES + " " +  start + "-" + end + "/" + length;
			
			return headerValue;
		}
		
		private long getTimeToRead(long startTime, long endTime) {
			long elapsedTime = 0;
			elapsedTime = endTime - startTime;
			return elapsedTime;
		}
}
