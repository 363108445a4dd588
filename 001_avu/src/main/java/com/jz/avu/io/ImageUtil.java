package com.jz.avu.io;

import com.jz.avu.Base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Image download utility.
 */
public class ImageUtil extends Base {

	/**
	 * Downloads the image at the URL into the file.
	 * @param url Image URL.
	 * @param path File to write, replaced if it exists.
	 * @return true if the image was saved.
	 */
	public static boolean saveFromURL(String url, String path) {
		try (InputStream is = new URL(url).openStream()) {
			Files.copy(is, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			console("Unable to save image " + url + " to " + path + " - " + e.toString());
			return false;
		}
	}
}
