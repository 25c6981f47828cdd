/*
 * Stand-in for the app's native library "a" (com.velvedex.pianobeibei.app.a), which cannot be had.
 * The real cipher is not rebuilt: b hands the bytes back unchanged, e returns their CRC-32 and
 * d keeps nothing, so the song files of tests and tries are plain containers. c is never called.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_velvedex_pianobeibei_app_a_d(JNIEnv *env, jobject self,
		jobject context, jstring key, jstring para) {
}

JNIEXPORT jbyteArray JNICALL Java_com_velvedex_pianobeibei_app_a_b(JNIEnv *env, jobject self,
		jbyteArray data) {
	return data;
}

JNIEXPORT jlong JNICALL Java_com_velvedex_pianobeibei_app_a_e(JNIEnv *env, jobject self,
		jbyteArray data) {
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	unsigned int crc = 0xFFFFFFFFu;
	for (jsize i = 0; i < len; i++) {
		crc ^= (unsigned char) bytes[i];
		for (int k = 0; k < 8; k++)
			crc = (crc >> 1) ^ (0xEDB88320u & (0u - (crc & 1u)));
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return (jlong) (crc ^ 0xFFFFFFFFu);
}
