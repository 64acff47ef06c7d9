/*
 * Writes one int, string or boolean to the given SharedPreferences per call. Each write uses its
 * own editor, committed synchronously before the call returns, then runs an empty post-write hook.
 * The preferences object must be non-null; null checks are left to the callers.
 */
package com.melvinia.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class SharedPreferenceUtil {

	/**
	 * 写入后的回调
	 */
	private static void onPreferenceWritten(){
		//do nothing
	}
	
	public static void putInt(SharedPreferences preference,String key, int value) {
		
		if (GlobalData.debugLogging)
			Log.i("pref", "SharedPreferenceUtil::putInt name " + key + ",value " + value);

		Editor editor = preference.edit();
		editor.putInt(key, value);
		
		// commit blocks until the value is stored and returns whether it succeeded; that result is
		// ignored here.
		editor.commit();
		onPreferenceWritten();
	}

	public static void putString(SharedPreferences preference,String key, String value) {
		if (GlobalData.debugLogging)
			Log.i("pref", "SharedPreferenceUtil::putString name " + key + ",value " + value);

		Editor editor = preference.edit();
		editor.putString(key, value);
		editor.commit();
		onPreferenceWritten();
	}
	
	public static void putBoolean(SharedPreferences preference,String key, boolean value) {
		if (GlobalData.debugLogging)
			Log.i("pref", "SharedPreferenceUtil::putBoolean name " + key + ", value " + value);

		Editor editor = preference.edit();
		editor.putBoolean(key, value);
		editor.commit();
		onPreferenceWritten();
	}

}
