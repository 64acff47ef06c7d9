/*
 * Click handler shared by the settings screen's buttons. The set button starts setAsWallpaper, and
 * the arrows call toLeft or toRight on the activity's renderer with its native class id.
 */
package com.melvinia.wallpaper.free;

import android.view.View;

import com.melvinia.resources.ViewIds;

class SettingButtonListener implements View.OnClickListener {

    final E3dWallpaperSettingActivity activity;

    SettingButtonListener(E3dWallpaperSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.setButton) {
            activity.setAsWallpaper();
        } else if (view.getId() == ViewIds.leftArrow) {
            // Arrow calls run directly on the click thread, while touches are queued on the GL
            // thread.
            activity.renderer.toLeft(activity.renderer.mNativeClassId);
        } else if (view.getId() == ViewIds.rightArrow) {
            activity.renderer.toRight(activity.renderer.mNativeClassId);
        }

    }
}
