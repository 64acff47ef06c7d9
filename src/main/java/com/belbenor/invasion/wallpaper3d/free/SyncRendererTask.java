/*
 * Runnable that MosquitoRenderer queues on another engine's render surface when its own surface is
 * destroyed. When run, it makes the target renderer recompute its score and reapply the sound
 * setting. Each call passes that renderer's own native id.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.settings.GlobalData;

class SyncRendererTask implements Runnable {
	final MosquitoRenderer destroyedRenderer;
	/**
	 * Target renderer; every call in run goes to it.
	 */
	JellyFishRenderer renderer;

	SyncRendererTask(MosquitoRenderer destroyedRenderer, JellyFishRenderer other) {
		this.destroyedRenderer = destroyedRenderer;
		renderer = other;
	}

	public void run() {
		if (GlobalData.debugLogging)
			Log.d("destroy",
							"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: otherGlSurfaceView.queueEvent:run: ++++++++++++++++++++++++++++++++++++++++");
		if (GlobalData.debugLogging)
			Log.d("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: otherGlSurfaceView.queueEvent:run: ++++++++++++++++++++++++++++++++++++++++");

		// The target's own native id is passed, so the update applies to that renderer and not to
		// the destroyed one.
		renderer.updateScore(renderer.mNativeClassId);
		if (GlobalData.debugLogging)
			Log.i("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: renderer's score updated, renderer.mNativeClassId="
							+ renderer.mNativeClassId);
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: renderer's score updated, renderer.mNativeClassId="
							+ renderer.mNativeClassId);

		// Reads sound_enabled through the renderer, defaulting to true when the key is absent, and
		// passes it on for the same native id.
		boolean soundEnabled = renderer.getBoolean("sound_enabled", true);
		renderer.setEnableSound(soundEnabled, renderer.mNativeClassId);

		if (GlobalData.debugLogging)
			Log.i("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: renderer's sound_enabled updated, renderer.mNativeClassId="
							+ renderer.mNativeClassId);
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: renderer's sound_enabled updated, renderer.mNativeClassId="
							+ renderer.mNativeClassId);

		
		if (GlobalData.debugLogging)
			Log.d("destroy",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: otherGlSurfaceView.queueEvent:run: -----------------------------------------");
		if (GlobalData.debugLogging)
			Log.d("E3dWallpaperService",
					"MosqutioWallpaper::MosquitoRenderer::onSurfaceDestroyed: otherGlSurfaceView.queueEvent:run: -----------------------------------------");
	}
}
