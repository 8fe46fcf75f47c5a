/*
 * Captures the whole screen by reading the framebuffer device through a root shell. getBitmap
 * first requires a Context and a rooted device, then sizes a buffer from the display metrics. It
 * reads that many bytes from "cat" run under "su" and packs each 4-byte group into an ARGB pixel.
 * A missing context or missing root throws ScreenShotException. Failures during the read or decode
 * are logged and give null.
 */
package com.sina.mgp.sdk.controller.scrshort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sina.mgp.sdk.controller.exception.ScreenShotException;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RootedScrShotImpl extends BaseScrShotImpl {

	private static final String error1 = "错误信息,请设置mContext参数.";
	private static final String error2 = "错误信息,您的手机还没有 root，无法使用root截图方式.";

	/**
	 * readAsRoot uses this path if it exists and otherwise falls back to the second one without
	 * checking it.
	 */
	private static final String frameBuffer_PATH1 = "/dev/graphics/fb0";
	private static final String frameBuffer_PATH2 = "/dev/fb0";

	private Context mContext = null;

	public RootedScrShotImpl(Context context) {
		mContext = context;
	}

	/**
	 * An IOException, for example when the program is not found, gives false. An interrupt also
	 * gives false, and the thread's interrupt flag is restored.
	 */
	private static boolean excuteCommand(String command) {
		try {
			// Only a command that ran and exited with 0 (which found su) counts.
			return Runtime.getRuntime().exec(command).waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	protected static boolean isRooted() {
		try {
			File su = new File("/system/bin/su");
			File su2 = new File("/system/xbin/su");
			File superSu = new File("/system/app/Superuser.apk");
			// The checks short-circuit, so the "which su" commands run only when none of the three
			// files exists. Any Throwable from these checks makes the result false.
			if (su.exists() || su2.exists() || superSu.exists()
					|| excuteCommand("/system/xbin/which su")
					|| excuteCommand("/system/bin/which su")
					|| excuteCommand("which su")) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Bitmap getBitmap() throws ScreenShotException {
		if (mContext == null) {
			Log.e(TAG, error1);
			throw new ScreenShotException(error1);
		}

		if (!isRooted()) {
			Log.e(TAG, error2);
			throw new ScreenShotException(error2);
		}

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		int scrHeight = metrics.heightPixels;
		int scrWidth = metrics.widthPixels;
		int pixelFormat = display.getPixelFormat();
		final PixelFormat pixelFormatInfo = new PixelFormat();
		PixelFormat.getPixelFormatInfo(pixelFormat, pixelFormatInfo);
		// Bytes expected are height × width × bytesPerPixel for the display's reported pixel
		// format. For 1080x1920 at 4 bytes per pixel, that is 8,294,400.
		byte[] temp = new byte[scrHeight * scrWidth
				* pixelFormatInfo.bytesPerPixel];
		Bitmap b = null;
		try {
			InputStream in = readAsRoot();
			DataInputStream dataIn = new DataInputStream(in);
			try {
				// readFully blocks until the buffer is full. If the stream ends early it throws
				// EOFException, which the catch below turns into a null result.
				dataIn.readFully(temp);
			} finally {
				dataIn.close();
			}
			int[] colors = new int[scrWidth * scrHeight];

			// Pixel m starts at byte m·4, read in order r, g, b, a. For example, bytes 0x10, 0x20,
			// 0x30, 0xFF become 0xFF102030.
			for (int m = 0; m < colors.length; m++) {
				int r = (temp[m << 2] & 0xff);
				int g = (temp[(m << 2) + 1] & 0xff);
				int b0 = (temp[(m << 2) + 2] & 0xff);
				int a = temp[(m << 2) + 3] & 0xff;
				colors[m] = (a << 24) + (r << 16) + (g << 8) + b0;
			}
			b = Bitmap.createBitmap(colors, scrWidth, scrHeight,
					Bitmap.Config.ARGB_8888);
			return b;
		} catch (Throwable e) {
			// Errors from the root read, from decoding or from createBitmap all end here, and b is
			// still null.
			Log.e(TAG, "root 读取屏幕截图失败.");
			e.printStackTrace();
		}
		return b;
	}

	protected byte[] getScrshortSize() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		int scrHeight = metrics.heightPixels;
		int scrWidth = metrics.widthPixels;
		int pixelFormat = display.getPixelFormat();
		final PixelFormat pixelFormatInfo = new PixelFormat();
		PixelFormat.getPixelFormatInfo(pixelFormat, pixelFormatInfo);
		return new byte[scrWidth * scrHeight * pixelFormatInfo.bytesPerPixel];
	}

	public Context getmContext() {
		return mContext;
	}

	protected InputStream readAsRoot() throws IOException {
		File file = new File(frameBuffer_PATH1);
		if (!file.exists()) {
			file = new File(frameBuffer_PATH2);
		}
		// The command is fed to su's standard input and su's standard output is returned. The
		// caller closes it, which the DataInputStream close in getBitmap does.
		Process p = Runtime.getRuntime().exec("su");
		String command = "cat " + file.getAbsolutePath() + '\n';
		p.getOutputStream().write(command.getBytes());
		// With its input closed, the root shell ends once cat has written the frame.
		p.getOutputStream().close();
		return p.getInputStream();
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
