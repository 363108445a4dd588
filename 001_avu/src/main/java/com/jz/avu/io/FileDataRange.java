package com.jz.avu.io;

import com.jz.avu.Base;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a range of bytes from a file.
 */
public class FileDataRange extends Base {

	/**
	 * Reads up to length bytes of the file from the start position.
	 * @param file File to read.
	 * @param start Position of the first byte.
	 * @param length Number of bytes to read.
	 * @return The bytes read, fewer at the end of the file; null if the file can't be read.
	 */
	public byte[] readData(File file, long start, long length) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// The array size is clamped to the bytes left after start, so a range past the end
			// gives fewer bytes, and a start beyond the end gives an empty array rather than a
			// negative size.
			byte[] data = new byte[(int) Math.max(0, Math.min(length, raf.length() - start))];
			raf.seek(start);
			raf.readFully(data);
			return data;
		} catch (IOException e) {
			console("Unable to read " + file + " - " + e.toString());
			return null;
		}
	}
}
