package com.sina.mgp.framework.storage.dir;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the directory tree: its name (relative to its parent, or the root path), its role and
 * its children.
 */
public class Directory {
	private String name;
	private DirType type;
	private final List<Directory> children = new ArrayList<Directory>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DirType getType() {
		return type;
	}

	public void setType(DirType type) {
		this.type = type;
	}

	public List<Directory> getChildren() {
		return children;
	}

	/**
	 * The new child is returned so calls can chain. A type may occur more than once;
	 * DirectoryManager keeps the first one it meets.
	 */
	public Directory addChild(DirType type, String name) {
		Directory child = new Directory();
		child.setType(type);
		child.setName(name);
		children.add(child);
		return child;
	}

	/**
	 * The nodes themselves are added, not copies, so a node added to two parents is shared.
	 */
	public void addChildren(List<Directory> dirs) {
		children.addAll(dirs);
	}
}
