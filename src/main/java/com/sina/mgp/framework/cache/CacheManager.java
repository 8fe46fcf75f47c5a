package com.sina.mgp.framework.cache;

import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
		return new File(DirectoryManager.getInstance().getDir(DirType.HTTP), DigestUtil.digest(key)).getAbsolutePath();
	}

	/**
	 * The kept answer, or null when there is none.
	 */
	public byte[] getCache(String key) {
		File file = new File(getCachePath(key));
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public void putCache(String key, byte[] content) throws IOException {
		File file = new File(getCachePath(key));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}
}
