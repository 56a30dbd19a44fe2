/*
 * Stand-in for the native audio decoder libaudio-process-jni (com.calbedor.audio.ProcessFileHelper),
 * whose real decoder can't be had here. It reads the buffer as 16-bit little-endian mono PCM at 44.1 kHz
 * and reports a box only for a clear tone: when the signal's RMS is above a small threshold, the box id is
 * the tone's frequency (from its zero crossings) in hundreds of Hz, rounded (an 18 kHz tone gives "180");
 * otherwise {"0"} (no signal).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

#define SAMPLE_RATE 44100.0
#define RMS_THRESHOLD 500.0

JNIEXPORT jobjectArray JNICALL Java_com_calbedor_audio_ProcessFileHelper_processAudio(JNIEnv *env, jclass cls,
		jbyteArray buffer, jint length, jint word_size, jint word_emit_interval, jint window_overlap) {
	jsize size = (*env)->GetArrayLength(env, buffer);
	if (length > size)
		length = size;
	jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	long samples = length / 2;
	double sum = 0;
	long crossings = 0;
	int previous = 0;
	for (long i = 0; i < samples; i++) {
		int sample = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
		sum += (double) sample * sample;
		if (i > 0 && ((previous < 0 && sample >= 0) || (previous >= 0 && sample < 0)))
			crossings++;
		previous = sample;
	}
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);

	char id[32] = "0";
	if (samples > 1 && sqrt(sum / samples) > RMS_THRESHOLD) {
		double frequency = crossings / 2.0 / (samples / SAMPLE_RATE);
		snprintf(id, sizeof(id), "%ld", lround(frequency / 100.0));
	}
	jobjectArray result = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
	(*env)->SetObjectArrayElement(env, result, 0, (*env)->NewStringUTF(env, id));
	return result;
}
