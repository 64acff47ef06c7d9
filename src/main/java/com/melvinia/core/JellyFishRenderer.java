/*
 * Connects a GL rendering surface to a native engine loaded from two shared libraries. The surface
 * callbacks create the engine, pass on size changes, draw frames and destroy it, and the native
 * calls that take a key receive the handle held in mNativeClassId. A handle of 0 means no engine:
 * frames only clear the screen, and size, pause and resume calls skip native code. Each frame
 * checks a power-saving idle timer fed by setLastOperationTime and tells the engine only when the
 * stop state flips. Preference reads and writes go through the SharedPreferences given to the
 * constructor, which also copies the power-saving settings into GlobalData.
 */
package com.melvinia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.melvinia.settings.GlobalData;
import com.melvinia.settings.SharedPreferenceUtil;
import com.umeng.a.b_2;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JellyFishRenderer implements Renderer {

    static {
        // Load order matters if melvinia_core links against melvinia_utils.
        System.loadLibrary("melvinia_utils");
        System.loadLibrary("melvinia_core");
    }

    /**
     * Handle returned by the native surfaceCreated; 0 means no live engine, and onSurfaceDestroyed
     * puts it back to 0 so the next onSurfaceCreated builds a fresh one.
     */
    public int mNativeClassId = 0;

    /**
     * While false, onDrawFrame paints only the clear color and never reaches native rendering;
     * changed through setLicensed.
     */
    private boolean isLicensed = true;

    /**
     * Passed as the isLocal argument when the engine is created.
     */
    public boolean isWallpaper = false;

    public Context mContext = null;

    /**
     * The int key taken by these native methods is the handle stored in mNativeClassId.
     */
    public native void saveSettings(int key);
    public native void setParticleNumber(int number,int key);
    public native void setEnableSound(boolean enableSound,int key);

    public native void renderOneFrame(int key);

    /**
     * Its return value becomes mNativeClassId through createNativeEngine.
     */
    public native int surfaceCreated(boolean isLocal, AssetManager assetManager);
    public native int surfaceCreated01(boolean isLocal, AssetManager assetManager, int[] fileSizes);


    public native void surfaceChanged(int width, int height, int key);
    public native void destroyEngine(int key);
    public native void onTouchEvent(int touchEventId, float x, float y, int key);

    public native int importAsset(String assetName);
    public native int importAssetFromApk(AssetManager mgr, String assetName);

    public native void onStop(int key, boolean shouldStop);

    public native void toLeft(int key);
    public native void toRight(int key);

    public native void updateScore(int key);

    public native void onPause(int key);
    public native void onResume(int key);

    public native void updateBackgroundImage(AssetManager mgr,String name,int key);

    /**
     * Released in onSurfaceDestroyed if it has been set.
     */
    public TextureManager mTextureManager;

    // Touch Callback
    JniCallback mJniCallback;

    public void setJniCallback(JniCallback jniCallback) {
        mJniCallback = jniCallback;
    }

    /**
     * Forwards to the registered callback with soundId first and type second, the reverse of this
     * method's order; without a callback the event is dropped.
     */
    public void clickCallback(int type, int soundId) {
        if (mJniCallback != null) {
            mJniCallback.playSound(soundId, type);
        }
    }

    protected void surfaceCreated_TextureManager() {

    }

    public AssetManager mAssetManager;
    public Resources mResources;

    /**
     * Wall-clock milliseconds of the last operation; onDrawFrame measures idle time from here, and
     * onSurfaceCreated resets it.
     */
    long mLastOperationTime = 0;

    public void setLastOperationTime(long lastOperationTime) {
        mLastOperationTime = lastOperationTime;
        if (GlobalData.debugLogging) {
            Log.d("stop","setLastOperationTime: this.mLastOperationTime="+mLastOperationTime);
        }
    }

    /**
     * Last stop state sent to the native onStop, kept so the engine hears only of changes and not
     * once per frame.
     */
    boolean mFrameStopped = false;

    public SharedPreferences mSharedPreference=null;
    /**
     * When sp is null, GlobalData keeps its current power-saving values. Otherwise the stored wait
     * is read in seconds: the default 60000 ms is offered as 60, and a stored 30 gives 30000 ms.
     */
    public JellyFishRenderer(Context context,boolean is_wallpaper,
                             AssetManager assetManager,Resources resources,SharedPreferences sp) {
        mContext = context;
        isWallpaper = is_wallpaper;
        mAssetManager = assetManager;
        mResources = resources;
        mSharedPreference = sp;
        if(null!=mSharedPreference) {
            GlobalData.savePowerEnabled = getBoolean("savepower_enabled", GlobalData.savePowerDefault);
            int waitSeconds = getInt("savepower_waittime", (int)(GlobalData.defaultWaitMillis/1000));
            GlobalData.savePowerWaitMillis = waitSeconds * 1000;  //转换为毫秒

            if( GlobalData.debugLogging){
                Log.i("config", "JellyFishRenderer::GlobalData.gSavePowerEnabled=" + GlobalData.savePowerEnabled);
                Log.i("config","JellyFishRenderer::GlobalData.gSavePowerWaitTime="+GlobalData.savePowerWaitMillis );
            }
        }
    }

    private void createNativeEngine() {
        // Called only from onSurfaceCreated, and only while the handle is 0.
        mNativeClassId = surfaceCreated(isWallpaper, mAssetManager);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // With no engine or no license, a solid background is drawn so no native code runs this
        // frame.
        if (mNativeClassId == 0  || !isLicensed) {
            GLES20.glClearColor(0.2f, 0.3f, 0.4f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        boolean shouldStop = false;
        //从上次操作开始到现在的时间间隔
        long idleInterval = 0;
        //省电模式开启
        if( GlobalData.savePowerEnabled ){
            // Example: wait 60000 ms, last operation at t=0; at t=60000 rendering goes on, because
            // the test is strictly greater, and at t=60001 shouldStop becomes true.
            idleInterval = System.currentTimeMillis() - mLastOperationTime;

            if( idleInterval > GlobalData.savePowerWaitMillis ){
                shouldStop = true;
            }
        }

        //省电状态发生改变时，通知引擎
        if( mFrameStopped != shouldStop ) {
            onStop(mNativeClassId,shouldStop);
            mFrameStopped = shouldStop;
            if(GlobalData.debugLogging) {
                Log.d("stop", "JellyFishRenderer::onDrawFrame: mStopFrame = " + mFrameStopped);
            }
        }

        // Runs even while stopped; the stop state reaches the engine only through onStop.
        renderOneFrame(mNativeClassId);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if(GlobalData.debugLogging){
            Log.d("JellyFishRenderer", "onSurfaceChanged nid=" + mNativeClassId);
            Log.d("E3dWallpaperService", "JellyFishRenderer: onSurfaceChanged nid=" + mNativeClassId);
        }

        // If creation returned 0 or the engine has been destroyed, the size is dropped.
        if (mNativeClassId == 0) {
            return;
        }
        surfaceChanged(width, height, mNativeClassId);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if(GlobalData.debugLogging){
            Log.d("JellyFishRenderer", "---------------------------------------------------------");
            Log.d("JellyFishRenderer", "onSurfaceCreated before nid=" + mNativeClassId);
            Log.d("E3dWallpaperService", "JellyFishRenderer: ---------------------------------------------------------");
            Log.d("E3dWallpaperService", "JellyFishRenderer: onSurfaceCreated before nid=" + mNativeClassId);
        }

         // An existing handle is reused, so a second onSurfaceCreated without onSurfaceDestroyed
         // does not build a second engine.
         if (mNativeClassId == 0) {
             createNativeEngine();//native
        }
        if(GlobalData.debugLogging){
            Log.d("JellyFishRenderer", "onSurfaceCreated after nid=" + mNativeClassId);
            Log.d("E3dWallpaperService", "JellyFishRenderer: onSurfaceCreated after nid=" + mNativeClassId);
        }

        // Restarts the idle timer, so a surface created long after the last operation does not
        // stop on its first frame.
        mLastOperationTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceDestroyed() {
        if(GlobalData.debugLogging){
            Log.d("JellyFishRenderer", "JellyFishRenderer::onSurfaceDestroyed: begin...");
            Log.d("E3dWallpaperService", "JellyFishRenderer::onSurfaceDestroyed: begin...");
        }

        // destroyEngine is called only for a live handle, so a repeated destroy does not pass 0 to
        // native code.
        if (mNativeClassId != 0) {
            destroyEngine(mNativeClassId);
            if(GlobalData.debugLogging) {
                Log.d("JellyFishRenderer", "JellyFishRenderer::onSurfaceDestroyed: mNativeClassId=" + mNativeClassId +" destroyed");
                Log.d("E3dWallpaperService", "JellyFishRenderer::onSurfaceDestroyed: mNativeClassId=" + mNativeClassId +" destroyed");
            }

        } else {
            if(GlobalData.debugLogging) {
                Log.d("JellyFishRenderer", "JellyFishRenderer::onSurfaceDestroyed: mNativeClassId=" + mNativeClassId);
                Log.d("E3dWallpaperService", "JellyFishRenderer::onSurfaceDestroyed: mNativeClassId=" + mNativeClassId);
            }
        }

        if( mTextureManager!=null ) {
            mTextureManager.release();
            if(GlobalData.debugLogging){
                Log.d("JellyFishRenderer", "JellyFishRenderer::onSurfaceDestroyed: mTextureManager released");
                Log.d("E3dWallpaperService", "JellyFishRenderer::onSurfaceDestroyed: mTextureManager released");
            }
        }

        // Reset after destroy and texture release, so later callbacks skip native calls until a
        // new engine exists.
        mNativeClassId = 0;

        if(GlobalData.debugLogging){
            Log.d("JellyFishRenderer", "JellyFishRenderer::onSurfaceDestroyed: finish");
            Log.d("E3dWallpaperService", "JellyFishRenderer::onSurfaceDestroyed: finish");
        }
    }

    @Override
    public void onPause() {
        if(GlobalData.debugLogging) {
            Log.d("JellyFishRenderer", "JellyFishRenderer::onPause: nid=" + mNativeClassId);
            Log.d("E3dWallpaperService", "JellyFishRenderer::onPause: nid=" + mNativeClassId);
        }

        // Native pause only with a live engine.
        if (mNativeClassId != 0) {
            onPause(mNativeClassId);
        }

        b_2.a(mContext);
    }

    @Override
    public void onResume() {
        if(GlobalData.debugLogging) {
            Log.d("JellyFishRenderer", "JellyFishRenderer::onResume: nid=" + mNativeClassId);
            Log.d("E3dWallpaperService", "JellyFishRenderer::onResume: nid=" + mNativeClassId);
        }
        // The engine is resumed only when it exists; nothing is created here, which waits for
        // onSurfaceCreated.
        if (mNativeClassId != 0) {
            onResume(mNativeClassId);
        }

        b_2.b(mContext);
    }

    //--------------------------------SharedPreference----------------------------------
    public boolean getBoolean(String key,boolean defValue) {
        // Falls back to defValue when no preferences were given, and also when the key is absent.
        boolean value = defValue;
        if(null!=mSharedPreference) {

            if (GlobalData.debugLogging)
                Log.i("pref", "getBoolean::name " + key + ", value false, defValue " + defValue);

            value = mSharedPreference.getBoolean(key,defValue);
        }

        if(GlobalData.debugLogging)
            Log.i("pref", "getBoolean::name " + key + ", value " + value);
        return value;
    }

    public int getInt(String key,int defValue) {
        int value = defValue;
        if(null!=mSharedPreference) {

            if (GlobalData.debugLogging)
                Log.i("pref", "getInt::name " + key + ", value 0, defValue " + defValue);

            value = mSharedPreference.getInt(key,defValue);
        }

        if(GlobalData.debugLogging)
            Log.i("pref", "getInt::name " + key + ", value " + value);

        return value;
    }

    /**
     * Score stored under "score", 0 when missing.
     */
    public int getScore(){
        return getInt("score",0);
    }

    public String getString(String key) {
        // Gives "" both when preferences are missing and when the key is absent.
        String value = "";
        if(null!=mSharedPreference){
            if(GlobalData.debugLogging)
                Log.i("pref", "getString::name " + key + ", value " + value + ", defValue " + value);
            value = mSharedPreference.getString(key,"");
        }

        if(GlobalData.debugLogging)
            Log.i("pref", "getString::name " + key + ", value " + value);
        return value;
    }

    /**
     * Without preferences the write is silently dropped; otherwise SharedPreferenceUtil commits it
     * at once.
     */
    public void putBoolean(String key, boolean value) {
        if(null!=mSharedPreference) {
            SharedPreferenceUtil.putBoolean(mSharedPreference,key, value);
            if(GlobalData.debugLogging)
                Log.i("pref", "putBoolean::name " + key + ",value " + value);
        }
    }

    public void putInt(String key, int value) {
        if(null!=mSharedPreference) {
            SharedPreferenceUtil.putInt(mSharedPreference,key, value);
            if(GlobalData.debugLogging)
                Log.i("pref", "putInt::name " + key + ",value " + value);
        }
    }

    public void putString(String key, String value) {
        if(null!=mSharedPreference) {
            SharedPreferenceUtil.putString(mSharedPreference,key, value);
            if(GlobalData.debugLogging)
                Log.i("pref", "putString::name " + key + ",value " + value);
        }
    }

    /**
     * Takes effect from the next onDrawFrame.
     */
    public void setLicensed(boolean licensed) {
        isLicensed = licensed;
    }

}
