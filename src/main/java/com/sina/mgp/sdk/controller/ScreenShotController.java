/*
 * Gets a bitmap from an IScreenShot off the main thread, saves it as a JPEG in the screenshot
 * directory, and reports through OnScreenShotListener. takeScreenshot runs an AsyncTask:
 * onPreExecute calls onStart, doInBackground fetches the bitmap and saves it with writeBitmap, and
 * onPostExecute calls onComplete with the bitmap and path or onFailure with an exception. A null
 * IScreenShot only logs an error, and no callback fires.
 */
package com.sina.mgp.sdk.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.sdk.controller.exception.ScreenShotException;
import com.sina.mgp.sdk.controller.listener.OnScreenShotListener;
import com.sina.mgp.sdk.controller.scrshort.IScreenShot;
import com.sina.mgp.sdk.controller.scrshort.ScreenShotInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图
 * 
 */
public class ScreenShotController {

    private static final String TAG = "ScreenShot";
    private static final String error = "请设置你要截图的对象类型IScreenShot";

    /**
     * Writes the bitmap at JPEG quality 100 to filePath and returns true once compress returns
     * without throwing. Any Throwable, such as a bad path, is printed and gives false. The stream
     * is flushed and closed in finally either way.
     */
    static boolean writeBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    public void takeScreenshot(IScreenShot screenShort, final OnScreenShotListener listener) {
        if (null != screenShort) {
            new AsyncTask<IScreenShot, Void, ScreenShotInfo>() {
                /**
                 * Set on the background thread when getBitmap throws, then read in onPostExecute to
                 * choose the failure passed to the listener; each screenshot has its own.
                 */
                ScreenShotException exception;

                @Override
                protected ScreenShotInfo doInBackground(IScreenShot... exParams) {
                    IScreenShot exp = exParams[0];
                    try {
                        Bitmap bitmap = exp.getBitmap();
                        if (null != bitmap) {
                            DirectoryManager dm = DirectoryManager.getInstance();
                            File dir = dm.getDir(DirType.SCREENSHOT);
                            // The current millisecond gives each screenshot its own file name
                            // unless two screenshots land in the same millisecond.
                            String fileName = "screenshot-" + System.currentTimeMillis() + ".jpg";
                            File file = new File(dir, fileName);
                            String filePath = file.getAbsolutePath();
                            if (writeBitmap(bitmap, filePath)) {
                                ScreenShotInfo ssi = new ScreenShotInfo();
                                ssi.setBitmap(bitmap);
                                ssi.setSavePath(filePath);
                                return ssi;
                            }
                        }
                    } catch (ScreenShotException e) {
                        exception = e;
                    }
                    // Null tells onPostExecute the attempt failed: the bitmap was null, the write
                    // failed, or getBitmap threw a ScreenShotException.
                    return null;
                }

                @Override
                protected void onPostExecute(ScreenShotInfo result) {
                    super.onPostExecute(result);
                    if (listener != null) {
                        if (result != null) {
                            listener.onComplete(result);
                        } else {
                            // A null bitmap or a failed write leaves exception unset, so a generic
                            // one is made here and onFailure always receives a non-null exception.
                            if (exception == null) {
                                exception = new ScreenShotException("截图失败");
                            }
                            listener.onFailure(exception);
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (listener != null) {
                        listener.onStart();
                    }
                }

            }.execute(screenShort);
        } else {
            Log.e(TAG, error);
        }
    }
}
