/*
 * Renderer for each mosquito wallpaper engine, backed by a native library that is loaded once when
 * the class initializes. When its surface is destroyed, it queues a SyncRendererTask on every
 * other live engine whose renderer has a different native id. Those renderers then refresh their
 * score and sound state on their own queues, and only after that does the base teardown run.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.core.RenderSurface;
import com.melvinia.settings.GlobalData;
import com.melvinia.wallpaper.free.E3dWallpaperEngine;
import com.melvinia.wallpaper.free.E3dWallpaperService;

import java.lang.ref.WeakReference;

class MosquitoRenderer extends JellyFishRenderer {
	static {
		// This runs in a static initializer, once per class loader and before any instance exists.
		// A missing library makes class initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("mosquito_invasion_3dwallpaper");
	}

	public MosquitoRenderer(Context context, AssetManager assetManager,
			Resources res, SharedPreferences settings) {
		super(context, true, assetManager, res, settings);
	}

	/**
	 * Empty override, so whatever the base class does at this point is not run for this renderer.
	 */
	protected void surfaceCreated_TextureManager() {
	}

	public void onSurfaceDestroyed() {

		if (GlobalData.debugLogging)
			Log.i("destroy", "");
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService", "");
		if (GlobalData.debugLogging)
			Log.i("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: ++++++++++++++++++++++++++++++++++++++++");
		if (GlobalData.debugLogging)
			Log.i("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: begin...mNativeClassId="
							+ mNativeClassId);
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: ++++++++++++++++++++++++++++++++++++++++");
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: begin...mNativeClassId="
							+ mNativeClassId);

		// MosqutioWallpaper declares no engines field of its own, so this locks the same inherited
		// list that the loop reads through E3dWallpaperService.
		synchronized (MosqutioWallpaper.engines) {
			if (GlobalData.debugLogging)
				Log.d("destroy",
						"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: begin to synchronize info to other "
								+ MosqutioWallpaper.engines.size() + " JellyFishRenderers");
			if (GlobalData.debugLogging)
				Log.d("E3dWallpaperService",
						"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: begin to synchronize info to other "
								+ MosqutioWallpaper.engines.size() + " JellyFishRenderers");

			int i = 0;
			for (Object curr : E3dWallpaperService.engines) {
				// Cleared references and engines without a native surface are skipped, because
				// there is no queue to post the task to.
				E3dWallpaperEngine e = (E3dWallpaperEngine) ((WeakReference) curr).get();
				if (null == e) {
					continue;
				}
				RenderSurface nativeEngine = e.getNativeEngine();
				if (null == nativeEngine) {
					continue;
				}
				final JellyFishRenderer otherRenderer = e.getRenderer();
				// Renderers that share this one's native id, this renderer included, are left out.
				// i counts only the tasks actually queued.
				if ((null != otherRenderer)
						&& otherRenderer.mNativeClassId != this.mNativeClassId) {
					i = i + 1;
					
					// run the sync on the other engine's queue
					nativeEngine.queueEvent(new SyncRendererTask(this, otherRenderer));
				} 
			}
			if (GlobalData.debugLogging)
				Log.d("destroy",
						"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: finish to synchronize info to other "
								+ i + " JellyFishRenderers");
			if (GlobalData.debugLogging)
				Log.d("E3dWallpaperService",
						"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: finish to synchronize info to other "
								+ i + " JellyFishRenderers");
		}
		// The base teardown runs after the tasks are queued. The tasks themselves run later on the
		// other engines' queues, not here.
		super.onSurfaceDestroyed();
		if (GlobalData.debugLogging)
			Log.d("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: finish--------------------------------------------");
		if (GlobalData.debugLogging)
			Log.d("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: finish--------------------------------------------");
	}
}
