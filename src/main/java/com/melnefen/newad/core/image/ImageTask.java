/*
 * Loads one image for one ImageView off the main thread. doInBackground runs decodeDrawable, which
 * waits on the loader's pauseLock while paused, loads through ImageLoader.loadBitmapDrawable and
 * stores the result in the memory cache. onPostExecute then passes the result to deliverResult.
 * The view is held weakly, and a result is applied only while the view's placeholder still points
 * to this task.
 */
package com.melnefen.newad.core.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 异步加载图片
 */
public class ImageTask extends BaseLoadTask{
/**
 * Weak, so a queued load does not keep a discarded ImageView alive.
 */
private final WeakReference imageViewRef;
    
	private ImageListener imageListener; // 回调
	private Object tag; // 图片标志
	final ImageLoader imageLoader;
	String url;
	
	public ImageTask(ImageLoader imageLoader, ImageView imageView) {
    	super();
    	this.imageLoader = imageLoader;
        imageViewRef = new WeakReference(imageView);
    }
	
	 /**
	  * Returns null when the view is gone or its drawable now belongs to another task, for example
	  * after the view was reused for a new url.
	  */
	 private ImageView getAttachedImageView() {
         final ImageView imageView = (ImageView) imageViewRef.get();
         return (this == imageLoader.getTask(imageView))? imageView : null;
     }
	 
	@Override
	protected Object doInBackground(Object... params) {
		return decodeDrawable(params);
	}
	
	protected void deliverResult(Drawable drawable) {
        // A cancelled task or a set pauseWork turns the result into null, which shows errorBitmap
        // and passes null to the listener.
        if (isCancelled() || imageLoader.pauseWork) {
            drawable = null;
        }
        ImageView imageView = getAttachedImageView();
        if (imageView != null) {
            if (drawable != null) {
                imageLoader.applyDrawable(imageView,drawable);// 渐变显示ImageView的图片
            } else {
                imageView.setImageBitmap(imageLoader.errorBitmap);
            }

            if (imageListener != null) {
                imageListener.onImageLoaded(tag, drawable);
            }
        }
    }

	@Override
	protected void onPostExecute(Object value) {
		deliverResult((Drawable) value);
	}
	
	protected void notifyCancelled(Drawable drawable) {
        super.onCancelled(drawable);
        // Wakes the tasks waiting in decodeDrawable so that a cancelled one leaves its wait loop.
        synchronized (imageLoader.pauseLock) {
            imageLoader.pauseLock.notifyAll();
        }
    }

	@Override
	protected void onCancelled(Object value) {
		notifyCancelled((Drawable) value);
	}

	protected Drawable decodeDrawable(Object... params) {
        
        // The casts follow the order url, type, listener, tag given to executeOnExecutor; url is
        // kept so cancelPotentialWork can compare it.
        url = (String) params[0];
        int type = (Integer)params[1];
        imageListener = (ImageListener) params[2];
        tag = params[3];
        Drawable drawable = null;
        // Wait here if work is paused and the task is not cancelled
        synchronized (imageLoader.pauseLock) {
            while (imageLoader.paused && !isCancelled()) {
                try {
                    // An interrupt from cancel(true) is swallowed, and the loop then ends because
                    // isCancelled is true.
                    imageLoader.pauseLock.wait();
                } catch (InterruptedException e) {}
            }
        }
        if (drawable == null && !isCancelled() && getAttachedImageView() != null && !imageLoader.pauseWork) {
            drawable = imageLoader.loadBitmapDrawable(url, type, imageListener, tag);
        }

        // Only non-null results are cached, and type 3 skips the cache here as it does on the read
        // side.
        if (drawable != null && imageLoader.memoryCache != null && type != 3) {
        	imageLoader.memoryCache.put(url, drawable);
        }

        return drawable;
    }

}
