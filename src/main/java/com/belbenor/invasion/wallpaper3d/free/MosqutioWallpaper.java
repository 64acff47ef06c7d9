/*
 * Wallpaper service that owns the sound state shared by all its engines: one SoundPool with a
 * bubble sound and a fly sound, plus the id of the single looping fly stream. initService creates
 * the pool and loads both sounds. Each engine from createEngine is a MosquitoEngine that reads and
 * writes these fields. releaseService stops the fly stream if one was started, then releases the
 * pool.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.media.AudioManager;
import android.media.SoundPool;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.melvinia.settings.GlobalData;
import com.melvinia.wallpaper.free.E3dWallpaperService;

public class MosqutioWallpaper extends E3dWallpaperService {

	/**
	 * Name of the private preferences file that each engine passes to its renderer.
	 */
	public static final String PREFS_NAME = "com.belbenor.invasion.wallpaper3d.free_config";

	@Override
	protected void initService() {
		int priority = 1;
		// At most 5 streams play at once, on the music audio stream. The last argument is the
		// sample-rate quality, 0 here.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		bubbleSoundId = soundPool.load(this, R.raw.bubble_sd, priority);
		// A 0 id is treated as a failed load and is only logged. MosquitoEngine then skips the
		// bubble sound.
		if (bubbleSoundId == 0) {
			if (GlobalData.debugLogging)
				Log.i("sound",
						"MosqutioWallpaper::createResource::sound: failed to load bubble_sd");
		}
		flySoundId = soundPool.load(this, R.raw.mosquito_fly, priority);
		if (flySoundId == 0) {
			if (GlobalData.debugLogging)
				Log.i("sound",
						"MosqutioWallpaper::createResource::sound: failed to load mosquito_fly");
		}
	}

	@Override
	protected WallpaperService.Engine createEngine() {
		return new MosquitoEngine(this);
	}

	SoundPool soundPool;
	int bubbleSoundId = 0;
	int flySoundId = 0;
	/**
	 * Id of the shared looping fly stream. 0 means none has been started, and MosquitoEngine sets
	 * it on the first successful play.
	 */
	int flyStreamId = 0;

	@Override
	protected void releaseService() {
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService", "MosqutioWallpaper::destroyResource: begin...");

		// The stream is stopped only if one was started. release then frees the whole pool, after
		// which its sound and stream ids no longer play.
		if (flyStreamId != 0) {
			soundPool.stop(flyStreamId);
			if (GlobalData.debugLogging)
				Log.i("sound", "MosqutioWallpaper::destroyResource: stop stream " + flyStreamId);
			if (GlobalData.debugLogging)
				Log.i("E3dWallpaperService", "MosqutioWallpaper::destroyResource: stop stream " + flyStreamId);
		}
		soundPool.release();
		if (GlobalData.debugLogging)
			Log.i("sound", "MosqutioWallpaper::destroyResource: soundPool released");
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService", "MosqutioWallpaper::destroyResource: soundPool released");
		if (GlobalData.debugLogging)
			Log.i("E3dWallpaperService", "MosqutioWallpaper::destroyResource: finish");
	}
}
