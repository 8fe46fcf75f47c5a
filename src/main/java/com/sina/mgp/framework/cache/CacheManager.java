/*
 * Stores response bodies as files in DirectoryManager's HTTP directory, each named by the MD5 hex
 * of its request key, through one instance created eagerly. Reads give null for a missing file or
 * any read error, so callers treat an unreadable entry as absent; writes replace the file through
 * HttpUtil.writeCache.
 */
package com.sina.mgp.framework.cache;

import com.sina.mgp.framework.network.utils.HttpUtil;
import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Keeps HTTP answers as files in the HTTP cache directory, one file per request key.
 */
public class CacheManager {
	private static final CacheManager instance = new CacheManager();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	public String getCachePath(String key) {
		// Needs DirectoryManager.init to have run, since getInstance returns null before it; the
		// digest gives any key, however long, a 32-character file name.
		return new File(DirectoryManager.getInstance().getDir(DirType.HTTP), DigestUtil.digest(key)).getAbsolutePath();
	}

	/**
	 * The kept answer, or null when there is none.
	 */
	public byte[] getCache(String key) {
		File file = new File(getCachePath(key));
		if (!file.isFile()) {
			return null;
		}
		// The buffer is sized from the file's length; if fewer bytes can be read, readFully throws
		// EOFException and the method returns null.
		byte[] content = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(content);
			} finally {
				// Closes the stream even when readFully throws.
				in.close();
			}
			return content;
		} catch (IOException e) {
			return null;
		}
	}

	public void putCache(String key, byte[] content) throws IOException {
		HttpUtil.writeCache(new File(getCachePath(key)), content);
	}
}
