/*
 * Checks that BookBuilder and NewsBuilder turn JSON entries into server URLs and device paths, and
 * that Zip.upZipFile recreates nested folders. The builder test works only on the parsed objects.
 * The unpacking test writes a temporary zip and deletes both it and its output at the end.
 */
package com.bellenor.hipupiano.util;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;

import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.bean.BookBuilder;
import com.bellenor.hipupiano.bean.News;
import com.bellenor.hipupiano.bean.NewsBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the builders put books and news on the server and the device, and unpacking a book. */
@RunWith(RobolectricTestRunner.class)
public class BookFilesTest {

	@Test
	public void buildersMapServerEntriesToDevicePaths() throws Exception {
		startServer();
		BookBuilder books = new BookBuilder();
		// The zip and cover entries are relative to this root; the local paths are built under
		// PIANO, and the book folder is the zip path without ".zip".
		books.setServerRootUrl("http://server/app/resource/piano_zip");
		books.setLocalRootUrl(PIANO);
		// org.json accepts unquoted keys and single-quoted strings, so this compact JSON parses.
		Book book = books.build(new JSONObject(
				"{name:'B', category:'qimeng', description:'d', version:'2', zip:'qimeng/B.zip', cover:'qimeng/B.png'}"));
		assertEquals("http://server/app/resource/piano_zip/qimeng/B.zip", book.getBookRemoteUrl());
		assertEquals("http://server/app/resource/piano_zip/qimeng/B.png", book.getCoverRemoteUrl());
		assertEquals(PIANO + "/qimeng/B", book.getBookLocalPath());
		assertEquals(PIANO + "/qimeng/B.zip", book.getBookLocalUrl());
		// A newly built book is marked invalid "0".
		assertEquals("0", book.getInvalid());

		News news = new NewsBuilder().build(new JSONObject(
				"{description:'T', category1:'exam', category2:'C', icon:'app/i.png', content:'app/c.txt'}"));
		// The icon path is appended to Constants.ROOT_REMOTE, and the local files go under
		// news/category2/description as 1.png and 1.txt, so category1 is not part of the path.
		assertEquals(Constants.ROOT_REMOTE + "/app/i.png", news.getIconRemoteUrl());
		assertEquals(PIANO + "/news/C/T/1.png", news.getIconLocalUrl());
		assertEquals(PIANO + "/news/C/T/1.txt", news.getContentLocalUrl());
	}

	@Test
	public void upZipFileUnpacksNestedEntries() throws Exception {
		File zipFile = File.createTempFile("book", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		// "B/more/two.tt" has no directory entry of its own, so upZipFile must create the parent
		// folders itself.
		zip.putNextEntry(new ZipEntry("B/"));
		zip.putNextEntry(new ZipEntry("B/one.tt"));
		zip.write(1);
		zip.putNextEntry(new ZipEntry("B/more/two.tt"));
		zip.write(new byte[] {2, 3});
		zip.close();
		File target = new File(zipFile.getPath() + ".d");
		Zip.upZipFile(zipFile, target.getPath());
		// File sizes of 1 and 2 bytes show each entry's data was written to the right file.
		assertEquals(1, new File(target, "B/one.tt").length());
		assertEquals(2, new File(target, "B/more/two.tt").length());
		delete(target);
		zipFile.delete();
	}
}
