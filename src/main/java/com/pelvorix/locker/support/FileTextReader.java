/*
 * Reads a file into a String through IoUtils and closes the stream whether reading succeeds or
 * throws.
 */
package com.pelvorix.locker.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileTextReader {

	/**
	 * Reads a whole file as UTF-8 text.
	 */
	public static String readText(File file) throws IOException {
		InputStream input = new FileInputStream(file);
		try {
			return IoUtils.readToString(input, "UTF-8");
		} finally {
			// Runs after both a normal return and an exception. An IOException from opening or
			// reading still reaches the caller.
			IoUtils.closeQuietly(input);
		}
	}
}
