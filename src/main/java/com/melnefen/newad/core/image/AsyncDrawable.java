package com.melnefen.newad.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Shows the loading bitmap while its task runs, and ties the task to the view that shows it.
 */
public class AsyncDrawable extends BitmapDrawable {

    /**
     * Weak, so this drawable does not keep a task alive; getImageTask returns null once the task
     * is collected.
     */
    private final WeakReference<ImageTask> taskRef;

    public AsyncDrawable(ImageLoader imageLoader, Resources resources, Bitmap loadingBitmap, ImageTask task) {
        super(resources, loadingBitmap);
        taskRef = new WeakReference<ImageTask>(task);
    }

    public ImageTask getImageTask() {
        return taskRef.get();
    }
}
