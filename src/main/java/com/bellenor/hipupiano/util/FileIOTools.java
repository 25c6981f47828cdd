package com.bellenor.hipupiano.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads files from the SD card.
 */
public class FileIOTools {
	private static FileIOTools instance;

	public static synchronized FileIOTools instance(Context context) {
		if (instance == null) {
			instance = new FileIOTools();
		}
		return instance;
	}

	/**
	 * The whole file as text in the given charset, UTF-8 when it is null.
	 */
	public String readSDFile(String fileName, String charset) throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString(charset == null ? "UTF-8" : charset);
		} finally {
			in.close();
		}
	}
}
