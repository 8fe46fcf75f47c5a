/*
 * Writes one file and a nested folder into a temporary folder, then archives both into an
 * in-memory zip with FileArchiver.addToZip. Every entry is read back into a map from name to text.
 * The assertions fix how entry names come out: a given name loses its leading slashes, a folder
 * added with a null name is stored under its own name, and each folder gets an empty entry ending
 * in "/". A missing source makes addToZip throw FileNotFoundException.
 */
package com.sina.mgp.framework.storage.file;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileArchiverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File f, String text) throws Exception {
		// Parent folders are created first, so nested paths such as "sub/b.txt" can be written
		// directly.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void addsFileAndFolderTreeReadBack() throws Exception {
		File file = new File(tmp.getRoot(), "top.txt");
		write(file, "top");
		File dir = new File(tmp.getRoot(), "d");
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "sub/b.txt"), "beta");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The name "//x/top.txt" is read back as "x/top.txt", so the leading slashes are stripped.
		FileArchiver.addToZip(zip, file, "//x/top.txt", "c", false);
		FileArchiver.addToZip(zip, dir, null, null, true);
		zip.close();

		Map<String, String> read = new HashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// Looping until getNextEntry returns null walks every entry; folder entries carry no
		// bytes, so they map to "".
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (int n; (n = in.read(buf)) != -1;)
				content.write(buf, 0, n);
			read.put(e.getName(), content.toString("UTF-8"));
		}
		assertEquals("top", read.get("x/top.txt"));
		assertEquals("", read.get("d/"));
		assertEquals("alpha", read.get("d/a.txt"));
		assertEquals("", read.get("d/sub/"));
		assertEquals("beta", read.get("d/sub/b.txt"));
		// Five entries are the top file, two folders and the two files inside them, so no other
		// entry was added.
		assertEquals(5, read.size());
	}

	@Test(expected = FileNotFoundException.class)
	public void missingSourceThrows() throws Exception {
		FileArchiver.addToZip(new ZipOutputStream(new ByteArrayOutputStream()),
				new File(tmp.getRoot(), "none"), null, null, true);
	}
}
