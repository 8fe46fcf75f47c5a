package com.sina.mgp.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sina.mgp.universalimageloader.core.process.BitmapProcessor;

/**
 * The SDK's image loading, over Universal Image Loader: images are kept in memory and on disk.
 */
public class ImageDisplayer {

	/** Shows nothing: the bitmap is only loaded into the caches, for later display. */
	public static class CacheOnlyDisplayer implements BitmapDisplayer {
		/**
		 * Leaves the view unchanged.
		 */
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		}
	}

	/**
	 * Only the first call configures the loader; later calls find it inited and return, so the
	 * first configuration stays.
	 */
	public static synchronized void initImageDisplayer(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * The same process-wide loader the methods here use.
	 */
	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * One drawable for loading, empty URI and failure; caches in memory and on disk.
	 */
	private static DisplayImageOptions.Builder cached(int defaultRes) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
	}

	/** Loads the image into the view, showing the default image until it is there. */
	public static void load(ImageView view, String url, int defaultRes) {
		// No listener is passed.
		load(view, url, cached(defaultRes).build(), null);
	}

	public static void load(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, options, listener);
	}

	/**
	 * Options that run the processor on each decoded bitmap before it is cached and shown by the
	 * displayer.
	 */
	public static DisplayImageOptions getDefaultOption(final BitmapProcessor processor, BitmapDisplayer displayer,
			Bitmap.Config config, ImageScaleType scaleType, int loadingRes, int emptyRes, int failRes) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.preProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return processor.process(bitmap);
					}
				}).displayer(displayer).bitmapConfig(config).imageScaleType(scaleType)
				.showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes).showImageOnFail(failRes).build();
	}

	/** Options that show the image with rounded corners of the given radius in pixels. */
	public static DisplayImageOptions getRoundOption(ImageView view, int radius, int defaultRes) {
		// radius is in pixels; the corners are drawn by the displayer, so the cached bitmap keeps
		// square corners.
		return cached(defaultRes).displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/** True when the image is in the memory cache, in any size. */
	public static boolean isMemCached(ImageView view, String url) {
		// Memory cache keys carry the target size, so every size cached for the URL is searched.
		// The disk cache is not consulted.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.isEmpty();
	}

	public static void cancel(ImageView view) {
		// Stops the pending load for this view, so a reused view does not later receive an older
		// URL's image.
		ImageLoader.getInstance().cancelDisplayTask(view);
	}
}
