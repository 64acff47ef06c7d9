/*
 * A Robolectric shadow for SoundPool that keeps the stock shadow's behaviour and adds one text
 * entry to calls for each pause, resume, stop or release, so a test can check which streams were
 * touched and in what order.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's SoundPool, also recording the stream calls that it leaves out. */
@Implements(SoundPool.class)
public class ShadowRecordingSoundPool extends ShadowSoundPool {
    final List<String> calls = new ArrayList<>();

    @Implementation
    protected void pause(int streamId) {
        calls.add("pause " + streamId);
    }

    @Implementation
    protected void resume(int streamId) {
        calls.add("resume " + streamId);
    }

    @Implementation
    protected void stop(int streamId) {
        calls.add("stop " + streamId);
    }

    @Implementation
    protected void release() {
        calls.add("release");
    }
}
