/*
 * Shows remote images in ImageViews through one shared instance. A display call first checks an
 * in-memory drawable cache. On a miss it puts an AsyncDrawable placeholder, bound to a new
 * ImageTask, on the view and runs that task on BaseLoadTask.EXECUTOR; the task then calls back
 * here to load the bitmap, cache it and fade it in. The fields pauseLock, paused and pauseWork are
 * shared with every task: setPaused holds pending loads, and setPauseWork makes them drop their
 * results.
 */
package com.melnefen.newad.core.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.melnefen.newad.core.network.BitmapUtils;

/**
 * 图片加载
 */
public class ImageLoader {
    
    /**
     * Created once by getInstance; the Context given on that first call is kept for the life of
     * the instance.
     */
    private static ImageLoader instance;
    MemoryCache memoryCache;
    private Context context;
    /**
     * 是否需要渐变显示 default，true
     */
    private boolean fadeIn = true;
    /**
	 * 资源图片
	 */
	Bitmap errorBitmap;
	/**
     * A flag indicating if pending loads should be skipped and their results dropped
     */
	boolean pauseWork = false;
	protected boolean paused = false;
	/**
	 * Monitor on which ImageTask waits while paused is true; setPaused and task cancellation call
	 * notifyAll on it.
	 */
	final Object pauseLock = new Object();
	private Bitmap loadingBitmap; // 加载图片
	private CacheSizing cacheConfig; // 缓存
	protected Resources resources;
	/**
	 * The memory cache is built here with 0.2f passed to setMemCachePercent, so memoryCache is set
	 * before any display call.
	 */
	protected ImageLoader(Context context) {
        this.context = context;
        resources = this.context.getResources();
        cacheConfig = new CacheSizing();
        cacheConfig.setMemCachePercent(0.2f);
        memoryCache = MemoryCache.create(cacheConfig);
    }
	

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        // Every call clears both pause flags, so fetching the instance wakes any task held in its
        // pause wait.
        instance.setPaused(false);
        instance.setPauseWork(false);
        return instance;
    }
    
    void applyDrawable(ImageView imageView,
         Drawable drawable) {
     // Transition drawable with a transparent drawable and the final drawable
     if (fadeIn) {
         // Fades from a transparent layer to the loaded drawable over 200 ms, with the loading
         // bitmap shown behind it as background.
         final TransitionDrawable td =
                 new TransitionDrawable(new Drawable[] {
                         new ColorDrawable(Color.TRANSPARENT),
                         drawable });
         // Set background to loading bitmap
         imageView.setBackgroundDrawable(
                 new BitmapDrawable(resources, loadingBitmap));

         imageView.setImageDrawable(null);
         imageView.setImageDrawable(td);
         td.startTransition(200);
     } else {
         imageView.setImageDrawable(null);
         imageView.setImageDrawable(drawable);
     }
 }
    
    /**
     * Returns false only when the view already has a task for the same url, so no second load
     * starts. A task for another url is cancelled and true is returned, as when the view has no
     * task. Example: the view is loading "a"; a new request for "a" gives false, while a request
     * for "b" cancels the load and gives true.
     */
    public static boolean cancelPotentialWork(String url,ImageView imageView) {
        final ImageTask task = getTask(imageView);
        if (task != null) {
            final String bitmapUrl = task.url;
            // task.url is filled only once the task starts running, so a task still queued has a
            // null url and is cancelled even for the same url.
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                task.cancel(true);
            }else {
            	// The same work is already in progress.
                return false;
			}
        }
        return true;
    }
    
    /**
     * The task is found through the view's current drawable; a null view or any drawable other
     * than an AsyncDrawable gives null.
     */
    static ImageTask getTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getImageTask();
            }
        }
        return null;
    }
    
    /**
	 * 根据url加载图片
	 */
    Drawable loadBitmapDrawable(String url, int type, ImageListener imageListener, Object tag) {
        // Runs on the task's background thread; a null or empty url gives null, otherwise
        // BitmapUtils fetches the bitmap and wraps it.
        Drawable drawable = null;
        if(url==null || url.length()==0)
            return drawable;
        Bitmap bitmap = BitmapUtils.loadBitmap(context, url);
        drawable = BitmapUtils.toDrawable(context, bitmap);
        
        return drawable;
    }
    
    public void displayImageWithMode(Object tag, String url, ImageView imageView, int type, ImageListener imageListener) {
        if (url == null) {
            return;
        }

        Drawable drawable = null;
        // type为3时不读写内存缓存
        if (memoryCache != null && type != 3) {
            drawable = memoryCache.get(url);
        }

        // On a cache hit the drawable is set directly, without the fade, and the listener is
        // called at once on the calling thread.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            if (imageListener != null) {
                imageListener.onImageLoaded(tag, drawable);
            }
        } else {
            if(cancelPotentialWork(url, imageView)) {
            	final ImageTask task = new ImageTask(this, imageView);
            	// The placeholder holds the task, so getTask and the task's own attachment check
            	// can link the view and the task.
            	final AsyncDrawable asyncDrawable = new AsyncDrawable(this, resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                // The argument order url, type, listener, tag must match the casts in
                // ImageTask.decodeDrawable.
                task.executeOnExecutor(BaseLoadTask.EXECUTOR, url, type, imageListener, tag);
			}
        }
    }

    /**
     * Same flow as displayImageWithMode with type fixed to 1, so the memory cache is always read
     * and written.
     */
    public void displayImage(Object tag, String url, ImageView imageView, ImageListener imageListener) {
        if (url == null) {
            return;
        }

        Drawable drawable = null;
        if (memoryCache != null) {
            drawable = memoryCache.get(url);
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            if (imageListener != null) {
                imageListener.onImageLoaded(tag, drawable);
            }
        } else {
        	if(cancelPotentialWork(url, imageView)) {
        		final ImageTask task = new ImageTask(this, imageView);
        		final AsyncDrawable asyncDrawable = new AsyncDrawable(this, resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                task.executeOnExecutor(BaseLoadTask.EXECUTOR, url, 1, imageListener, tag);
			}
        }
    }
    
    public void setPauseWork(boolean pauseWork) {
        this.pauseWork = pauseWork;
        // Clearing paused as well wakes waiting tasks, which then see pauseWork and skip or drop
        // their load.
        setPaused(false);
    }

    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            // Waiters are woken only on resume; pausing just sets the flag, which tasks check
            // before they load.
            if (!this.paused) {
                pauseLock.notifyAll();
            }
        }
    }
}
