/*
 * Stand-in for JniUtil's native library "semjni", which does not ship with the sources.
 * getKey and getServerKey return a value computed plainly from their argument (the hex of a
 * 32-bit FNV-1a hash of its UTF-8 bytes). It decodes nothing: the app's encrypted constants
 * stay opaque, and the code's own fallbacks carry on.
 */
#include <jni.h>
#include <stdio.h>

static jstring hashOf(JNIEnv *env, jstring value) {
    unsigned int h = 2166136261u;
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        for (const char *p = s; *p; p++) {
            h = (h ^ (unsigned char) *p) * 16777619u;
        }
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    char out[9];
    snprintf(out, sizeof out, "%08x", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_welravia_common_util_JniUtil_getKey(JNIEnv *env, jobject self, jstring password) {
    return hashOf(env, password);
}

JNIEXPORT jstring JNICALL Java_com_welravia_common_util_JniUtil_getServerKey(JNIEnv *env, jobject self, jstring key) {
    return hashOf(env, key);
}
