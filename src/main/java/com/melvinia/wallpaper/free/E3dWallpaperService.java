/*
 * Base wallpaper service that keeps a static weak reference to itself and a static list of weak
 * references to every engine it creates. SettingSyncTask walks that list to reach the live
 * renderers. Subclasses provide initService, releaseService and createEngine. Engines remove
 * themselves from the list on destroy, and the service clears the whole list on its own destroy.
 */
package com.melvinia.wallpaper.free;

import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.melvinia.settings.GlobalData;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public abstract class E3dWallpaperService extends WallpaperService {

    public static WeakReference instance = null;
    /**
     * Raw list of WeakReference to E3dWallpaperEngine. Every access here, in the engine and in
     * SettingSyncTask is synchronized on the list itself.
     */
    public static LinkedList engines = new LinkedList();
    int engineCount = 0;

    protected abstract void initService();

    protected abstract void releaseService();

    /**
     * Must return an E3dWallpaperEngine, because onCreateEngine casts the result.
     */
    protected abstract Engine createEngine();

    public void onCreate() {
        super.onCreate();
        if (GlobalData.debugLogging) {
            Log.d("E3dWallpaperService", "----------------------------------------------------------------------------------------------------------- ");
            Log.d("E3dWallpaperService", "E3dWallpaperService::onCreate(), gCount=" + engineCount);
        }
        instance = new WeakReference(this);
        initService();
        // Reset after initService, so engine ids restart at 1 for each service instance.
        engineCount = 0;
    }

    @Override
    public Engine onCreateEngine() {
        E3dWallpaperEngine engine = (E3dWallpaperEngine) createEngine();
        if (GlobalData.debugLogging) {
            Log.d("E3dWallpaperService", "E3dWallpaperService::onCreateEngine(), gCount=" + engineCount);
        }
        synchronized (engines) {
            // Held weakly, so this registry does not keep a destroyed engine alive.
            engines.addLast(new WeakReference(engine));
        }
        return engine;
    }

    public void onDestroy() {
        super.onDestroy();
        releaseService();
        if (instance != null) {
            instance.clear();
            instance = null;
        }
        synchronized (engines) {
            // Clears each live reference before emptying the list, so a SettingSyncTask queued
            // afterwards finds no engines.
            for (Object o : engines) {
                WeakReference r = (WeakReference) o;
                if (r.get() != null) {
                    r.clear();
                }
            }
            engines.clear();
        }
        if (GlobalData.debugLogging) {
            Log.d("E3dWallpaperService", "E3dWallpaperService::onDestroy(), gCount=" + engineCount);
        }
    }

}
