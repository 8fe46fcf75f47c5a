package com.sina.mgp.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Transforms one bitmap; the returned bitmap is the one used from then on.
 */
public interface BitmapProcessor {
    /**
     * Makes some process of original bitmap (e.g. resize, color correction etc.).<br />
     */
    Bitmap process(Bitmap bitmap);
}
