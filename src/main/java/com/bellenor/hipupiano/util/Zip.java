/*
 * Unpacks a zip archive into a folder one entry at a time, rebuilding each entry's relative path
 * under that folder.
 */
package com.bellenor.hipupiano.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Zip {

	/**
	 * Unpacks every entry of zipFile under folderPath, creating the folders it needs.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file entry can come before its folder's entry, or with no folder entry at all,
				// so its parent folders are made here as well.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			}
		} finally {
			// Closing in finally releases the archive even when an entry fails to unpack.
			zf.close();
		}
	}
}
