/*
 * Logs to logcat under one fixed tag and appends timestamped action records to files, one per day
 * and type, in the app's log directory. The static d, e and ex methods write only to logcat; WORK
 * being false silences d and ex but not e. File records go through a lazily created instance:
 * action builds a pipe-separated line, writeLogFileAsyn queues it on a one-thread pool, and
 * writeLogFile appends it under a shared lock. The log directory is resolved once, in the
 * constructor, from external storage or else the cache directory.
 */
package com.sina.mgp.framework.annotation.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志信息记录类
 * 
 */
public class LogUtil {

	static LogUtil logutil;

	// 记日志开关
	private static boolean WORK = true;

	private static Object filelock = "filelock";
	/**
	 * 2097152 bytes is 2 MiB; once a day's file reaches this length it receives no more lines.
	 */
	private final static int _LOGFILE_MAX_SIZE = 2097152;
	private static String _dateFormat = "yyyy-MM-dd HH:mm:ss";
	private static final String DEFAULT_TAG = "debug";

	/**
	 * Creates the instance on the first call with that context; later calls return the same
	 * instance and ignore their context.
	 */
	public static LogUtil getInstance(Context context) {
		if (logutil == null)
			logutil = new LogUtil(context);
		return logutil;
	}

	private boolean WriteWork = true;
	// 日志文件目录 手机日志目录
	private String logDir = "";

	// 线程池，使日志的写入异步入队列执行
	ThreadPoolExecutor threadPool;

	private LogUtil() {
	}


    private LogUtil(Context context) {
		logDir = getLogDirectory(context).getAbsolutePath() + File.separator;
		// A single worker thread runs queued writes one at a time, in submission order, from an
		// unbounded queue.
		threadPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * 用于创建文件夹
	 */
	public static void createDirs(String dirs, boolean ignoreIfExitst)
			throws IOException {
		File fdirs = new File(dirs);
		if (ignoreIfExitst && fdirs.exists())
			return;
		// A failure is only logged to logcat; nothing is thrown from here.
		if (!fdirs.mkdirs()) {
			e("Cannot create directories = " + dirs);
		}
	}

	/**
	 * debug日志信息
	 * 
	 * @param clz
	 * @param logStr
	 */
	public static void d(Class<?> clz, String logStr) {
		if (WORK)
			Log.d(DEFAULT_TAG, "[" + clz.getName() + "] " + logStr);
	}

	/**
	 * debug日志信息
	 * 
	 * @param logStr
	 */
	public static void d(String logStr) {
		if (WORK)
			Log.d(DEFAULT_TAG, logStr);
	}

	/**
	 * debug日志信息
	 * 
	 * @param className
	 * @param logStr
	 */
	public static void d(String className, String logStr) {
		if (WORK)
			Log.d(DEFAULT_TAG, "[" + className + "] " + logStr);
	}

	/**
	 * error日志信息
	 */
	public static void e(Class<?> clz, String logStr) {
		Log.e(DEFAULT_TAG, "[" + clz.getName() + "] " + logStr);
	}

	/**
	 * error日志信息
	 */
	public static void e(String str) {
		Log.e(DEFAULT_TAG, str);
	}

	/**
	 * error日志信息
	 */
	public static void e(String className, String logStr) {
		Log.e(DEFAULT_TAG, "[" + className + "] " + logStr);
	}


	/**
	 * error级别的日志射记录
	 * 
	 * @param e
	 */
	public static void ex(Exception e) {
		String logStr = "";
		try {
			if (!WORK)
				return;
			if (e != null) {
				String timestr = getCurrentTime(_dateFormat);
				logStr = "[" + timestr + "][ERROR][Android][" + e.getClass().getName() + ":" + e.getMessage() + "]";
                // Stack traces are left out for exception classes whose name contains
                // SocketTimeoutException or java.net, so only the header line is logged for them.
                if(!e.getClass().getName().contains("SocketTimeoutException") && !e.getClass().getName().contains("java.net")){
                    Throwable tb = e;
                    // Follows the cause chain and appends the frames of each throwable in turn.
                    while (tb != null) {
                        logStr += getStackTraceElement(tb.getStackTrace());
                        tb = tb.getCause();
                    }
                }
				Log.e(DEFAULT_TAG, logStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 用特定格式显示时间
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		return getCurrentTime("yyyyMMddHHmmss");
	}

	public static String getCurrentTime(String foramt) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(foramt);
		return dateFormat.format(date);
	}


	private static File getExternalLogDir(Context context) {
		File data = Environment.getExternalStorageDirectory();
		File file = new File(new File(data, "Android"), "data");
		// Resolves to external storage/Android/data/package name/log.
		File appRootDir = new File(new File(file, context.getPackageName()),"log");

		// The .nomedia file is created only when the directory is newly made; a failed mkdirs
		// yields null, so getLogDirectory falls back to the cache directory.
		if (!appRootDir.exists()) {
			if (!appRootDir.mkdirs()) {
				appRootDir = null;
			} else {
				try {
					new File(appRootDir, ".nomedia").createNewFile();
				} catch (IOException ignore) {
				}
			}
		}
		return appRootDir;
	}

	/**
	 * 获取日志目录，存储卡不可用时使用缓存目录
	 */
	public static File getLogDirectory(Context context) {
		File file = null;

		// External storage is used only when it is mounted; otherwise, or when the directory
		// cannot be made, the app cache directory is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = getExternalLogDir(context);
		}

		return file == null ? context.getCacheDir() : file;
	}

	private static String getLogFileName(String logType) {
		String temp = "";
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// Gives one file per day and log type, named like yyyyMMdd_action.log for the action type.
		temp = dateFormat.format(date) + "_" + logType + ".log";
		return temp;
	}

	private static String getStackTraceElement(StackTraceElement[] arrStack) {
		String strErrorAll = "";
		if (arrStack == null || arrStack.length <= 0) {
			return strErrorAll;
		}

		for (StackTraceElement element : arrStack) {
			// Each frame goes on its own line after CRLF and two tabs, as
			// Class.method(File.java:42).
			String strError = "\r\n\t\t" + element.getClassName() + "." + element.getMethodName() +
					"(" + element.getFileName() + ":" + element.getLineNumber()
					+ ")";
			strErrorAll += strError;

		}
		return strErrorAll;
	}

	/**
	 * 写入记录日志：action类型
	 * @param par 参数，以|分隔拼接在时间后面
	 */
	public void action(String... par) {
		String context = "";	
		if(par == null || par.length <=0) {
			return;
		}
		String timestr = getCurrentTime();
		context = timestr ;
		// Example: action("open", "a|b") gives timestamp|open|a｜b, with the timestamp in
		// yyyyMMddHHmmss form.
		for (String p : par) {
			// 将参数中的|替换为全角字符，避免与分隔符混淆
			p= p.replace("|", "｜");
			context = context + "|" + p ;
		}
		
		if (!TextUtils.isEmpty(context)) {
			writeLogFileAsyn("action", context);
		}
	}

	/**
	 * 写入文件中
	 * 
	 * @param context
	 */
	public void writeLogFile(String logType, String context) {
		if (!WriteWork)
			return;
		
		// The static lock serializes writes from any instance, so lines from concurrent writers do
		// not interleave within a file.
		synchronized (filelock)
		{
			try {
				
				String finalLogDir;
				String fileName = getLogFileName(logType);
				finalLogDir = logDir + fileName;
				
				createDirs(logDir, true);
				File file = new File(finalLogDir);
				if (!file.exists()) {
					file.createNewFile();
				}
				// The size check runs before the append, so a file just under the limit can end
				// slightly above it; after that, further lines for that day and type are dropped.
				if (file.exists() && file.length() < _LOGFILE_MAX_SIZE) {
					FileOutputStream fos = new FileOutputStream(finalLogDir,true);
					context += "\r\n";
					// getBytes encodes with the platform default charset.
					byte[] buffer = context.getBytes();
					try {
						fos.write(buffer);
					} finally {
						fos.close();
					}
				}
			}
			catch (Exception e)
			{
				 e.printStackTrace();
			}
		}

	}

	/**
	 * 将内容异步写入文件中
	 * 
	 * @param context
	 */
	public void writeLogFileAsyn(final String logType, final String context) {
		// Checked at queue time; writeLogFile checks WriteWork again when the task runs.
		if (WORK && WriteWork) {
			threadPool.execute(new Runnable() {
				public void run() {
					writeLogFile(logType, context);
				}
			});

		}
	}
}
