/*
 * Stand-in for the native library "pelranor" that EnvInit loads. Inside Dalvik, modifyMethod
 * redirects one method to another; a JVM has no such redirect, so this reports each redirect it
 * is given through android.util.Log (tag "pelranor-native") and changes nothing.
 */
#include <jni.h>
#include <stdio.h>

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

JNIEXPORT void JNICALL Java_com_pelranor_tvconnector_sdk_EnvInit_modifyMethod(JNIEnv *env, jclass clazz,
        jstring fromClass, jstring fromMethod, jstring fromSig, jstring toClass, jstring toMethod, jstring toSig) {
    jstring in[6] = {fromClass, fromMethod, fromSig, toClass, toMethod, toSig};
    const char *c[6];
    char line[2048];
    int i;
    for (i = 0; i < 6; i++) {
        c[i] = chars(env, in[i]);
    }
    snprintf(line, sizeof line, "modifyMethod %s.%s%s -> %s.%s%s", c[0], c[1], c[2], c[3], c[4], c[5]);
    for (i = 0; i < 6; i++) {
        release(env, in[i], c[i]);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "pelranor-native"),
            (*env)->NewStringUTF(env, line));
}
