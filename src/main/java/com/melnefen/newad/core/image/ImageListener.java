package com.melnefen.newad.core.image;

import android.graphics.drawable.Drawable;

/**
 * 图片加载回调; the drawable is null when loading failed
 */
public interface ImageListener {

    /**
     * Check drawable for null first; a failed load still calls back.
     */
    void onImageLoaded(Object tag, Drawable drawable);
}
