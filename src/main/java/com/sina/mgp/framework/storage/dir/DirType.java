package com.sina.mgp.framework.storage.dir;

/**
 * Roles a Directory node can take; each value is set on a node in the tree that DirectoryContext
 * builds.
 */
public enum DirType {
	/**
	 * 应用存储的根目录
	 */
    APP_BASE,
    
    /**
     * 应用缓存目录
     */
    CACHE,
    /**
     * 应用图片缓存目录
     */
    IMAGE,
    /**
     * 应用数据缓存目录,
     */
    DATA,
    
    /**
     * 日志目录
     */
    LOG,
    /**
     * http缓存目录
     */
    HTTP,
    
    /**
     * 闪屏目录
     */
    SPLASH,
    
    /**
     * 升级
     */
    UPDATES,
    
    /**
     * 数据库目录
     */
    DB,
    /**
     * 截屏目录
     */
    SCREENSHOT,
    
    /**
     * 应用安装后资源文件目录
     */
    RESURCE,
    /**
     * 程序定义的本地抓取目录
     */
    LOCAL,
    /**
     * 程序定义的静默下载目录
     */
    DOWNLOAD,
    /**
     * 程序定义的用户相关目录
     */
    USER
}
