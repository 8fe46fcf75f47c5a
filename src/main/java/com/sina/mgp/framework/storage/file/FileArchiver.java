package com.sina.mgp.framework.storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileArchiver {
	private static String zipSuffix  = ".zip";
	private static String apkSuffix  = ".apk";
	private static String gzipSuffix = ".gz";
	private static String zlibSuffix = ".zlib";
	
	/**
	 * Copies the whole input to the output
	 * @param input
	 * @param output
	 * @return number of bytes copied
	 * @throws IOException
	 */
	private static int copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 2048-byte chunks until read returns -1. Neither stream is closed here; the
		// caller owns both.
		byte[] buffer = new byte[2048];
		int count = 0;
		int n = 0;
		while ((n = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, n);
			// The int count wraps past 2^31-1 bytes, so it is only meaningful for inputs under 2
			// GiB.
			count += n;
		}
		return count;
	}

	
	/**
	 * Wrapper for zip
	 */
	public static final class ZipBuilder {
		private final ZipOutputStream zipStream;
		private File source;
		private String entryName;
		private String comment;
		/**
		 * write always recurses into folders, because nothing in this builder sets this to false.
		 */
		private boolean recursive = true; // default to true

		private ZipBuilder(ZipOutputStream zipStream) {
			this.zipStream = zipStream;
		}

		private ZipBuilder setFile(String in_zip) {
			source = new File(in_zip);
			return this;
		}

		private ZipBuilder setFile(String in_zip, String file) {
			source = new File(in_zip, file);
			return this;
		}

		private ZipBuilder setEntryName(String entryName) {
			this.entryName = entryName;
			return this;
		}

		private ZipBuilder setComment(String comment) {
			this.comment = comment;
			return this;
		}

		public final ZipBuilder setRecursive() {
			this.recursive = true;
			return this;
		}

		public final ZipBuilder setFile(File source) {
			this.source = source;
			return this;
		}

		public final void write() throws IOException {
			// source must be set first, since addToZip dereferences it. A null entryName falls
			// back to the source's own name.
			addToZip(zipStream, source, entryName, comment, recursive);
		}
	}

	private static ZipBuilder newBuilder(ZipOutputStream zipStream) {
		return new ZipBuilder(zipStream);
	}
	
	
	private static String packApk(File apkFolder) throws IOException {
		String apkPath = null;
		if (!apkFolder.isDirectory()) {
			apkPath = apkFolder.getAbsolutePath();
		}
		else {
			// For a folder "app", the result is "app.apk" beside it. Each child goes in at the
			// archive root without the folder name. A path that is not a folder is returned
			// unchanged and nothing is written.
			apkPath = apkFolder.getAbsolutePath() + apkSuffix;
			ZipOutputStream zipStream = null;
			try {
				zipStream = openZipStream(apkPath);
				// listFiles returns null if the folder cannot be read, which would make the loop
				// throw.
				File[] files = apkFolder.listFiles();
				for (File file : files) {
					addToZip(zipStream, file, null, null, true);
				}
				zipStream.close();
			} finally {
				closeQuietly(zipStream);
			}
		}
		return apkPath; 
	}
	
	/**
	 * Wrapper for zip
	 * @param zipFile
	 * @return
	 * @throws FileNotFoundException
	 */
	private static ZipOutputStream openZipStream(File zipFile)
			throws FileNotFoundException {
		FileOutputStream fileStream = new FileOutputStream(zipFile);
		ZipOutputStream zipStream = new ZipOutputStream(fileStream);
		return zipStream;
	}
	
	/**
	 * Wrapper for zip
	 * @param zipPath
	 * @return
	 * @throws FileNotFoundException
	 */
	private static ZipOutputStream openZipStream(String zipPath)
			throws FileNotFoundException {
		return openZipStream(new File(zipPath));
	}
	
	/**
	 * For zlib compression
	 * Note: folders are not supported
     *
	 * @param file
	 * @throws IOException
	 */
	private static void zlibFile(File file) throws IOException {
		if (file.isDirectory()) {
			throw new IOException("Cant zlib a folder");
		}
		FileInputStream fileInput = new FileInputStream(file);
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStream zlib = new DeflaterOutputStream(
				new FileOutputStream(file.getAbsolutePath() + zlibSuffix),
				deflater);

		try {
			copyStream(fileInput, zlib);
			zlib.close();
		} finally {
			closeQuietly(zlib);
			closeQuietly(fileInput);
		}
	}

	private static void unzip(File zip, File extractTo) throws IOException {
		ZipFile archive = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> e = archive.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String entryName = entry.getName();
				File file;
				if (extractTo != null) {
					// The canonical-path check below rejects an entry such as "../x" that would
					// resolve outside extractTo. The target directory itself is accepted.
					file = new File(extractTo, entryName);
					// Reject entries that would be written outside the target directory
					String basePath = extractTo.getCanonicalPath();
					String filePath = file.getCanonicalPath();
					if (!filePath.equals(basePath)
							&& !filePath.startsWith(basePath + File.separator)) {
						throw new IOException("Entry is outside of the target directory: "
								+ entryName);
					}
				}
				else {
					// With no target directory, entry names resolve against the process working
					// directory, and no containment check is made.
					file = new File(entryName);
				}

				if (entry.isDirectory()) {
					// mkdirs returns false when the directory already exists. That case is only an
					// error if the path is still not a directory afterwards.
					if (!file.mkdirs()) {
						if (!file.isDirectory()) {
							throw new IOException("Error creating directory: "
									+ file);
						}
					}
				} else {
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						if (!parent.mkdirs()) {
							if (!file.isDirectory()) {
								throw new IOException(
										"Error creating directory: " + parent);
							}
						}
					}

					// Each entry overwrites any existing file at its path. Entries are handled in
					// archive order, and parents are created on demand.
					InputStream in = archive.getInputStream(entry);
					FileOutputStream out = null;
					try {
						 out = new FileOutputStream(file);
						copyStream(in, out);
					}finally {
						closeQuietly(out);
						closeQuietly(in);
					}
				}
			}
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (IOException e2) {
				}
			}
		}

	}


	private  static  void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private  static  void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * For zlib compression
	 * Note: folders are not supported
     *
	 * @param path
	 * @throws IOException
	 */
	private static void zlibFile(String path) throws IOException {
		zlibFile(new File(path));
	}
	
	private static void unzip(String zip, String extractTo) throws IOException {
		unzip(new File(zip), new File(extractTo));
	}

	private static void closeQuietly(ZipFile archive) {
		if (archive != null) {
			try {
				archive.close();
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * Add file or folder to zip
	 * 
	 * @param zipStream
	 * @param source
	 * @param entryName
	 * @param comment
	 * @param recursive
	 * @throws IOException
	 */
	public static void addToZip(ZipOutputStream zipStream, File source,
			String entryName, String comment, boolean recursive)
			throws IOException {
		if (!source.exists()) {
			throw new FileNotFoundException(source.toString());
		}

		if (entryName == null) {
			entryName = source.getName();
		}

		// Leading slashes are stripped so entries are stored as relative paths. For example,
		// "//a/b" becomes "a/b".
		while (!entryName.isEmpty() && entryName.charAt(0) == '/') {
			entryName = entryName.substring(1); // Remove leading '/'
		}

		boolean isDirectory = source.isDirectory();
		// A trailing '/' is what marks an entry as a directory in the zip format.
		if (isDirectory && !endsWithSlash(entryName, '/')) {
			entryName = entryName + '/';
		}

		ZipEntry entry = new ZipEntry(entryName);
		entry.setTime(source.lastModified());
		if (comment != null) {
			entry.setComment(comment);
		}

		if (isDirectory) {
			// A directory entry has size 0, crc 0x0
			entry.setSize(0);
			entry.setCrc(0);
		}

		zipStream.putNextEntry(entry); // Put entry and write file data if present

		if (!isDirectory) {
			FileInputStream fileStream = new FileInputStream(source);
			try {
				copyStream(fileStream, zipStream);
			} finally {
				closeQuietly(fileStream);
			}
		}

		// The entry must be closed before the recursion below opens the next one. ZipOutputStream
		// holds only one open entry at a time.
		zipStream.closeEntry();

		// Children are named under the parent's entry name. For example, folder "d/" holding "f"
		// yields "d/f", and deeper levels nest the same way.
		if (recursive && source.isDirectory()) {
			// After the slash handling above, a directory name is never empty here, so children
			// always get the prefixed form.
			boolean entryEmpty = (entryName == null || entryName.isEmpty());
			File[] files = source.listFiles();
			// An unreadable or empty folder gives only its own directory entry.
			if (files != null && files.length != 0) {
				for (File file : files) {
					addToZip(zipStream, file,
							entryEmpty ? file.getName() : entryName
									+ file.getName(), comment, recursive);
				}
			}
		}
	}

	private static boolean isEmpty(String value) {
		return (value == null || value.isEmpty());
	}

	/**
	 * The slash argument is not used; '/' is always the character tested.
	 */
	private static boolean endsWithSlash(String value, char slash) {
		return !value.isEmpty() && value.charAt(value.length() - 1) == '/';
	}

	/**
	 * For gzip compression
	 * Note: folders are not supported
     *
	 * @param file
	 * @throws IOException
	 */
	private static void gzipFile(File file) throws IOException {
		if (file.isDirectory()) {
			throw new IOException("Cant gzip a folder");
		}
		FileInputStream fileInput = new FileInputStream(file);
		GZIPOutputStream gzip = new GZIPOutputStream(
				new FileOutputStream(file.getAbsolutePath() + gzipSuffix));
		try {
			copyStream(fileInput, gzip);
			gzip.close();
		} finally {
			closeQuietly(gzip);
			closeQuietly(fileInput);
		}
	}
	
	/**
	 * For gzip compression
	 * Note: folders are not supported
     *
	 * @param path
	 * @throws IOException
	 */
	private static void gzipFile(String path) throws IOException {
		gzipFile(new File(path));
	}
	
	/**
	 * For gunzip
	 * Note: folders are not supported
     *
	 * @param file
	 * @throws IOException
	 */
	private static void gunzipFile(File file) throws IOException {
		String path = file.getAbsolutePath();
		// The output name drops the last extension of the file name. For example, "/d/a.txt.gz"
		// becomes "/d/a.txt". A name with no extension is refused, so the source is never the
		// output.
		int gzidIndex = path.lastIndexOf(".");
		if (gzidIndex <= path.lastIndexOf(File.separatorChar)) {
			throw new IOException("No extension to drop: " + path);
		}
		path = path.substring(0, gzidIndex);
		// The gzip header is read before the output is created, so input that is not gzip leaves
		// no output file behind.
		FileInputStream fileInput = new FileInputStream(file);
		GZIPInputStream gzipInputStream;
		try {
			gzipInputStream = new GZIPInputStream(fileInput);
		} catch (IOException e) {
			closeQuietly(fileInput);
			throw e;
		}
		File gunzipFile = new File(path);
		gunzipFile.createNewFile();
		FileOutputStream fileOutput = new FileOutputStream(gunzipFile);
		try {
			copyStream(gzipInputStream, fileOutput);
		} finally {
			closeQuietly(fileOutput);
			closeQuietly(gzipInputStream);
		}
	}
	
	/**
	 * For gunzip
	 * Note: folders are not supported
     *
	 * @param srcPath
	 * @throws IOException
	 */
	private static void gunzipFile(String srcPath) throws IOException {
		gunzipFile(new File(srcPath));
	}
	
	
	/**
	 * Zips the file or folder next to it with a ".zip" suffix
     *
	 * @param file
	 * @throws IOException
	 */
	private static void zipFile(File file) throws IOException {
		// For "/d/x", the result is "/d/x.zip". A folder keeps its own name as the top entry
		// prefix, for example "x/child".
		String zipPath = file.getAbsolutePath() + zipSuffix;
		ZipOutputStream zipStream = null;
		try {
			zipStream = openZipStream(zipPath);
			newBuilder(zipStream).setFile(file).setRecursive().write();
			zipStream.close();
		} finally {
			closeQuietly(zipStream);
		}
	}
	
	/**
	 * Zips the file or folder next to it with a ".zip" suffix
     *
	 * @param path
	 * @throws IOException
	 */
	private static void zipFile(String path) throws IOException {
		zipFile(new File(path));
	}

}
