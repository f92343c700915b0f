/*
 * Stand-in for native-lib, the library that Ad_Global loads for its ad ids. The real ids are not
 * part of this project, so each getter returns an empty id.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_lannevo_wifiinfo_utility_Ad_1Global_StrADFULL(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lannevo_wifiinfo_utility_Ad_1Global_StrADBANNER(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lannevo_wifiinfo_utility_Ad_1Global_StrPUBLISHERID(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
