/*
 * Handles sound for one wallpaper instance on top of the shared engine base, and builds that
 * instance's renderer from the service's context and private preferences. Negative channels
 * control one looping fly stream whose id lives on the service, so every engine of that service
 * starts, resumes and pauses the same stream. Non-negative channels fire a one-shot bubble sound.
 * Each engine keeps its own two channel flags, and before pausing it scans the service's engine
 * list so that a stream still held by another visible engine keeps playing.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.app.Activity;
import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.settings.GlobalData;
import com.melvinia.wallpaper.free.E3dWallpaperEngine;
import com.melvinia.wallpaper.free.E3dWallpaperService;

import java.lang.ref.WeakReference;

public class MosquitoEngine extends E3dWallpaperEngine {

	/**
	 * The SoundPool, sound ids and fly stream id live on this service and are shared by every
	 * engine it creates, so a write from one engine is seen by the others.
	 */
	final MosqutioWallpaper wallpaper;

	public MosquitoEngine(MosqutioWallpaper wallpaper) {
		super(wallpaper);
		this.wallpaper = wallpaper;
	}

	/**
	 * The preferences file is the service's PREFS_NAME opened in private mode, so the renderers of
	 * all engines of the service read the same settings.
	 */
	protected JellyFishRenderer createRenderer() {
		return new MosquitoRenderer(
				wallpaper.getBaseContext(), wallpaper.getAssets(),
				wallpaper.getResources(),
				wallpaper.getSharedPreferences(MosqutioWallpaper.PREFS_NAME, Activity.MODE_PRIVATE));
	}

	/**
	 * Each flag records that one fly channel (-1 or the other negative channel) wants the loop;
	 * the stream is paused only when both are false and no other visible engine wants it.
	 */
	boolean flySoundEnable1 = false;
	boolean flySoundEnable2 = false;

	/**
	 * True while another visible engine has a fly channel on; the shared stream then keeps playing.
	 */
	private boolean flySoundWantedElsewhere() {
		// Entries are WeakReferences, and a cleared one yields null. Null fails the instanceof
		// test, so it is skipped along with this engine and any engine of another type.
		synchronized (E3dWallpaperService.engines) {
			for (Object curr : E3dWallpaperService.engines) {
				Object e = ((WeakReference) curr).get();
				if (e == this || !(e instanceof MosquitoEngine))
					continue;
				MosquitoEngine other = (MosquitoEngine) e;
				if (other.isVisible() && (other.flySoundEnable1 || other.flySoundEnable2))
					return true;
			}
		}
		return false;
	}

	/**
	 * A soundChannel below zero means the fly loop: playType 0 asks to start it and any other
	 * value asks to stop it. Zero or above plays the bubble sound once. Nothing happens while the
	 * service has no SoundPool.
	 */
	public void playSound(int soundChannel, int playType) {
		if (null == wallpaper.soundPool)
			return;
		if (soundChannel < 0) {
			if (GlobalData.debugLogging)
				Log.i("sound", "E3dEngine " + engineId
						+ ": MosqutioEngine::playSound: before: playType="
						+ playType + ", resType=" + soundChannel
						+ ", flySoundEnable1=" + flySoundEnable1
						+ ", flySoundEnable2=" + flySoundEnable2);
			if (playType == 0) {
				if (isVisible()) {
					// A flyStreamId of 0 means no stream exists yet, so the loop starts with loop
					// count -1 (endless) and priority 1. A returned 0 is a failed play: the id
					// stays 0 and the next start request tries again.
					if (wallpaper.flyStreamId == 0) {
						wallpaper.flyStreamId = wallpaper.soundPool.play(
								wallpaper.flySoundId, 1.0f, 1.0f, 1, -1, 1);
						if (GlobalData.debugLogging)
							Log.i("sound", "E3dEngine " + engineId
									+ ": MosqutioEngine::playSound: play stream "
									+ wallpaper.flyStreamId);
						if (wallpaper.flyStreamId == 0) {
							if (GlobalData.debugLogging)
								Log.i("sound",
										"E3dEngine "
												+ engineId
												+ ": MosqutioEngine::playSound: failed to play fly sound 1");
						}
					} else {
						// The stream already exists. It is resumed only when this engine holds
						// neither channel; if one channel is already held, this call just records
						// the second.
						if ((flySoundEnable1 == false)
								&& (flySoundEnable2 == false)) {
							wallpaper.soundPool.resume(wallpaper.flyStreamId);
							if (GlobalData.debugLogging)
								Log.i("sound", "E3dEngine " + engineId
										+ ": MosqutioEngine::playSound: resume stream "
										+ wallpaper.flyStreamId);
						}
					}
					// Flags are set only when a stream exists, so a failed play leaves both false.
					// Channel -1 sets the first flag, and any other negative channel, for example
					// -2, sets the second.
					if (wallpaper.flyStreamId != 0) {
						if (soundChannel == -1)
							flySoundEnable1 = true;
						else
							flySoundEnable2 = true;
					}
				} else {
					// A hidden engine never starts or resumes the loop and leaves its flags
					// unchanged.
					if (GlobalData.debugLogging)
						Log.i("sound", "E3dEngine " + engineId
								+ ": MosqutioEngine::playSound: isVisible="
								+ isVisible());
					if (GlobalData.debugLogging)
						Log.i("E3dWallpaperService",
								"E3dEngine "
										+ engineId
										+ ": MosqutioEngine::playSound: isVisible="
										+ isVisible());
				}
			} else {
				// Stopping clears only this channel's flag; stopping -1 while -2 is still on keeps
				// the loop playing.
				if (soundChannel == -1)
					flySoundEnable1 = false;
				else
					flySoundEnable2 = false;
				if ((wallpaper.flyStreamId != 0)
						&& (flySoundEnable1 == false)
						&& (flySoundEnable2 == false) && !flySoundWantedElsewhere()) {
					wallpaper.soundPool.pause(wallpaper.flyStreamId);
					if (GlobalData.debugLogging)
						Log.i("sound", "E3dEngine " + engineId
								+ ": MosqutioEngine::playSound: pause stream "
								+ wallpaper.flyStreamId);
				}
			}

			if (GlobalData.debugLogging)
				Log.i("sound", "E3dEngine " + engineId
						+ ": MosqutioEngine::playSound: after:  playType="
						+ playType + ", resType=" + soundChannel
						+ ", flySoundEnable1=" + flySoundEnable1
						+ ", flySoundEnable2=" + flySoundEnable2);
		} else if (wallpaper.bubbleSoundId != 0) {
			// Plays once (loop 0) at priority 0, below the fly loop's priority 1. It is skipped
			// when bubbleSoundId is 0, which initService treats as a failed load.
			wallpaper.soundPool.play(wallpaper.bubbleSoundId, 1.0f, 1.0f, 0, 0,
					1);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// When shown, the base class handles the change first. The loop is then resumed if a
			// stream exists and this engine holds either fly channel.
			super.onVisibilityChanged(visible);
			if (null != wallpaper.soundPool) {
				if ((wallpaper.flyStreamId != 0)
						&& ((flySoundEnable1) || (flySoundEnable2))) {
					wallpaper.soundPool.resume(wallpaper.flyStreamId);
					if (GlobalData.debugLogging)
						Log.i("sound", "E3dEngine " + engineId
								+ ": MosqutioWallpaper::MosqutioEngine::onVisibilityChanged resume stream "
								+ wallpaper.flyStreamId);
					if (GlobalData.debugLogging)
						Log.i("E3dWallpaperService",
								"E3dEngine "
										+ engineId
										+ ": MosqutioWallpaper::MosqutioEngine::onVisibilityChanged resume stream "
										+ wallpaper.flyStreamId);
				}
			}
		} else {

			// When hidden, the loop is paused before the base class handles the change, unless
			// another visible engine still holds a channel. The flags stay set, so showing this
			// engine again resumes the stream.
			if (null != wallpaper.soundPool) {
				if ((wallpaper.flyStreamId != 0)
						&& ((flySoundEnable1) || (flySoundEnable2)) && !flySoundWantedElsewhere()) {
					wallpaper.soundPool.pause(wallpaper.flyStreamId);
					if (GlobalData.debugLogging)
						Log.i("sound", "E3dEngine " + engineId
								+ ": MosqutioWallpaper::MosqutioEngine::onVisibilityChanged pause stream "
								+ wallpaper.flyStreamId);
					if (GlobalData.debugLogging)
						Log.i("E3dWallpaperService",
								"E3dEngine "
										+ engineId
										+ ": MosqutioWallpaper::MosqutioEngine::onVisibilityChanged pause stream "
										+ wallpaper.flyStreamId);
				}
			}

			super.onVisibilityChanged(visible);
		}
	}
}
