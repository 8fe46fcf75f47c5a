/*
 * Sample subclass that defines two top-level branches under the base directory. One is a cache
 * branch with data, image, log, http and screenshot children; the other is a resource branch with
 * local, download and user children.
 */
package com.sina.mgp.framework.storage.dir;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 这是一个目录示例，和应用场景
 * 
 *
 */
public class DirectoryContextExample  extends DirectoryContext {
    /**
     * 
     * 参数为根目录
     * @param dir
     */
    public DirectoryContextExample ( String dir) {
        super(dir);
    }

    /**
     * 目录定义
     *   
     */
    @Override
    protected List<Directory> initDirectories() {
        // Nodes are added to this list in order, so the cache branch comes before the resource
        // branch.
        ArrayList<Directory> set = new ArrayList<Directory>();
        
    
        //缓存目录
        Directory cache = AddChild(set,DirType.CACHE,"android/data/cache");
        cache.addChild(DirType.DATA, "xml");
        cache.addChild(DirType.IMAGE, "image");
        cache.addChild(DirType.LOG, "log");
        cache.addChild(DirType.HTTP, "http");
        cache.addChild(DirType.SCREENSHOT, "screenshot");  
        
        
        
       
        
        //创建一个应用资源库，里面定义了三个二级子目录
        Directory data = AddChild(set,DirType.RESURCE,"resource");
        data.addChild(DirType.LOCAL,     "Local");
        data.addChild(DirType.DOWNLOAD,  "DOWNLOAD");
        data.addChild(DirType.USER,      "USER");
        
        return set;
    }



}
