/* Stand-in for the game's native library cocos2dcpp: the calls that the Java activity makes into
   the game, which log through android.util.Log what the game received. */
#include <jni.h>
#include <stdio.h>

static void logd(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_branerel_sweet_SweetBabyDayCareAndroidUpdate_nativeonitemPurchased(JNIEnv *env, jclass cls, jstring productid) {
	const char *id = (*env)->GetStringUTFChars(env, productid, NULL);
	char msg[512];
	snprintf(msg, sizeof msg, "item purchased: %s", id);
	(*env)->ReleaseStringUTFChars(env, productid, id);
	logd(env, msg);
}

JNIEXPORT void JNICALL Java_com_branerel_sweet_SweetBabyDayCareAndroidUpdate_nativeRestorePurchases(JNIEnv *env, jclass cls) {
	logd(env, "restore purchases asked");
}
