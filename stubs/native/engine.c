/*
 * Stand-in for the native 3D engine (libmelvinia_utils, libmelvinia_core and
 * libmosquito_invasion_3dwallpaper), which is not part of the project: it draws nothing.
 * surfaceCreated hands out a new non-zero id each time; every other call keeps nothing and
 * prints one line to stdout, except renderOneFrame, which only counts frames for destroyEngine.
 */
#include <jni.h>
#include <stdio.h>

static int next_id = 0;
static long frames = 0;

#define FN(name) JNICALL Java_com_melvinia_core_JellyFishRenderer_##name

static void say(const char *line, int key) {
    printf("native %s key=%d\n", line, key);
    fflush(stdout);
}

JNIEXPORT void FN(saveSettings)(JNIEnv *env, jobject self, jint key) { say("saveSettings", key); }

JNIEXPORT void FN(setParticleNumber)(JNIEnv *env, jobject self, jint number, jint key) {
    printf("native setParticleNumber %d key=%d\n", number, key);
    fflush(stdout);
}

JNIEXPORT void FN(setEnableSound)(JNIEnv *env, jobject self, jboolean enable, jint key) {
    printf("native setEnableSound %s key=%d\n", enable ? "true" : "false", key);
    fflush(stdout);
}

JNIEXPORT void FN(renderOneFrame)(JNIEnv *env, jobject self, jint key) {
    __atomic_add_fetch(&frames, 1, __ATOMIC_RELAXED);
}

JNIEXPORT jint FN(surfaceCreated)(JNIEnv *env, jobject self, jboolean isLocal, jobject assets) {
    int id = __atomic_add_fetch(&next_id, 1, __ATOMIC_RELAXED);
    say("surfaceCreated", id);
    return id;
}

JNIEXPORT jint FN(surfaceCreated01)(JNIEnv *env, jobject self, jboolean isLocal, jobject assets,
                                    jintArray fileSizes) {
    return FN(surfaceCreated)(env, self, isLocal, assets);
}

JNIEXPORT void FN(surfaceChanged)(JNIEnv *env, jobject self, jint width, jint height, jint key) {
    printf("native surfaceChanged %dx%d key=%d\n", width, height, key);
    fflush(stdout);
}

JNIEXPORT void FN(destroyEngine)(JNIEnv *env, jobject self, jint key) {
    printf("native destroyEngine key=%d after %ld frames\n", key,
           __atomic_load_n(&frames, __ATOMIC_RELAXED));
    fflush(stdout);
}

JNIEXPORT void FN(onTouchEvent)(JNIEnv *env, jobject self, jint action, jfloat x, jfloat y, jint key) {
    printf("native onTouchEvent action=%d x=%.1f y=%.1f key=%d\n", action, x, y, key);
    fflush(stdout);
}

JNIEXPORT jint FN(importAsset)(JNIEnv *env, jobject self, jstring name) {
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    printf("native importAsset %s\n", chars);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return 0;
}

JNIEXPORT jint FN(importAssetFromApk)(JNIEnv *env, jobject self, jobject assets, jstring name) {
    return FN(importAsset)(env, self, name);
}

JNIEXPORT void FN(onStop)(JNIEnv *env, jobject self, jint key, jboolean stop) {
    printf("native onStop %s key=%d\n", stop ? "true" : "false", key);
    fflush(stdout);
}

JNIEXPORT void FN(toLeft)(JNIEnv *env, jobject self, jint key) { say("toLeft", key); }

JNIEXPORT void FN(toRight)(JNIEnv *env, jobject self, jint key) { say("toRight", key); }

JNIEXPORT void FN(updateScore)(JNIEnv *env, jobject self, jint key) { say("updateScore", key); }

JNIEXPORT void FN(onPause)(JNIEnv *env, jobject self, jint key) { say("onPause", key); }

JNIEXPORT void FN(onResume)(JNIEnv *env, jobject self, jint key) { say("onResume", key); }

JNIEXPORT void FN(updateBackgroundImage)(JNIEnv *env, jobject self, jobject assets, jstring name,
                                         jint key) {
    say("updateBackgroundImage", key);
}
