/*
 * Builds a directory tree for app storage. The constructor makes an APP_BASE root from the given
 * name, then calls the subclass's initDirectories and attaches the returned list as the root's
 * children. AddChild helps subclasses build that list.
 */
package com.sina.mgp.framework.storage.dir;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录管理
 * 
 * 一般情况下，应用存储的数据，是由应用自己决定的，如抓取的数据、临时文件、位图缓存等
 * 
 * 使用继承的方式，把应用需要存储的目录定义好，比如最基础目录的根，和它的下层目录。
 */
public abstract class DirectoryContext {

	/**
	 * 应用的基础目录
	 */
    protected   Directory     mBaseDirectory;  

    
    /**
     * 初始化目录
     * @param base 根目录名，如/mnt/sdcard/com.sina.mgp/base
     */
    public  DirectoryContext(String base)
    {
        Directory root = new Directory();
        root.setName(base);
        root.setType(DirType.APP_BASE);
		this.mBaseDirectory = root;
        // This runs from the superclass constructor before subclass field initialisers, so an
        // override must not rely on its own fields.
        List<Directory> dirs = this.initDirectories();

        // A null or empty list leaves the root with no children.
        if ( dirs != null && dirs.size() >0 )
        {
            root.addChildren(dirs);
        }
    }
    
    
    /**
     * 实例化目录树  
     */
    abstract protected List<Directory> initDirectories();
    
    /**
     * 定义子目录，加入到给定的列表中。
     * 支持的目录类型参考DirType 列表
     * @param set   子目录列表
     * @param type  目录类型
     * @param path  目录名
     */
    protected Directory AddChild( ArrayList<Directory> set, DirType type, String path ) 
    {
    	// Returns the new node so the caller can add grandchildren to it.
    	Directory dir = new Directory();
    	dir.setType(type);
    	dir.setName(path);
    	set.add(dir);
    	return dir;
    }


	public Directory getBaseDirectory() {
		return mBaseDirectory;
	}

    
}
