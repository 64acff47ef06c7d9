/*
 * Activity with no UI of its own: on creation it opens the system live-wallpaper screen and
 * finishes at once. On API levels above 15 it asks for MosqutioWallpaper directly by component
 * name. On older levels it opens the general chooser.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class MosquitoWallpaperSettingActivity extends Activity {

    private static final int REQUEST_CODE = 0;
    protected String packageName;
    protected String className;

    @SuppressWarnings("deprecation")
	protected void applyLiveWallpaper() {
        Intent intent = new Intent();
        
        // An SDK_INT above 15 means API 16 or later, where ACTION_CHANGE_LIVE_WALLPAPER and its
        // component extra exist.
        if(Build.VERSION.SDK_INT>15){
        	intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            /**
             * resolve the package and class name of the wallpaper service
             */
            initComponentNames();
            // This must follow initComponentNames, which fills packageName and className; both are
            // null before that call.
            ComponentName componentName = new ComponentName(packageName, className);
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
             
        }else{
        	intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        /**
         * we are sending the above intent to android preview screen
         */
        startActivityForResult(intent, REQUEST_CODE);
        /**
         * finishing the current activity
         */
        finish();
    }
    
    /**
     * The package comes from MosqutioWallpaper's package and the class from its canonical name,
     * for example com.belbenor.invasion.wallpaper3d.free.MosqutioWallpaper. ComponentName pairs
     * the two.
     */
    protected void initComponentNames(){
    	packageName = MosqutioWallpaper.class.getPackage().getName();
        className = MosqutioWallpaper.class.getCanonicalName();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLiveWallpaper();
    }
}
