/*
 * Walks a DirectoryContext's tree once when it is built, joining each child's name onto its
 * parent's File from the base name, and keeps one File per DirType. init replaces the shared
 * instance, and getInstance returns null until init has run.
 */
package com.sina.mgp.framework.storage.dir;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the tree of a DirectoryContext to files and creates them.
 */
public class DirectoryManager {
	private static DirectoryManager instance;
	private final Map<DirType, File> dirs = new HashMap<DirType, File>();

	private DirectoryManager(DirectoryContext context) {
		Directory base = context.getBaseDirectory();
		resolve(base, new File(base.getName()));
	}

	private void resolve(Directory dir, File file) {
		// For a repeated type, the first node in depth-first order wins; later nodes of that type
		// still have their children walked.
		if (!dirs.containsKey(dir.getType())) {
			dirs.put(dir.getType(), file);
		}
		for (Directory child : dir.getChildren()) {
			resolve(child, new File(file, child.getName()));
		}
	}

	public static synchronized void init(DirectoryContext context) {
		instance = new DirectoryManager(context);
	}

	public static synchronized DirectoryManager getInstance() {
		return instance;
	}

	/**
	 * Creates every directory of the tree; true when all of them exist afterwards.
	 */
	public boolean createAll() {
		boolean ok = true;
		for (File dir : dirs.values()) {
			// Plain &= evaluates both sides, so every directory is still tried after one fails.
			ok &= dir.isDirectory() || dir.mkdirs();
		}
		return ok;
	}

	public File getDir(DirType type) {
		return dirs.get(type);
	}

	public String getDirPath(DirType type) {
		File dir = dirs.get(type);
		return dir == null ? null : dir.getAbsolutePath();
	}
}
