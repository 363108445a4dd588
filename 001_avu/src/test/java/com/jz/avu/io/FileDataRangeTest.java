/*
 * Reads ranges of a ten-byte file: one inside it, one running past the end, and one from a missing
 * file.
 */
package com.jz.avu.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDataRangeTest {

	@TempDir
	Path dir;

	@Test
	void readsTheRangeAndStopsAtTheEnd() throws Exception {
		File f = dir.resolve("data.bin").toFile();
		Files.write(f.toPath(), "0123456789".getBytes());

		assertEquals("345", new String(new FileDataRange().readData(f, 3, 3)));
		// Start 8 with length 10: min(10, 10 - 8) is 2, so only "89" comes back.
		assertEquals("89", new String(new FileDataRange().readData(f, 8, 10)));
		assertNull(new FileDataRange().readData(dir.resolve("missing").toFile(), 0, 1));
	}
}
