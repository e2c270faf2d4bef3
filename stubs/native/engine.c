/*
 * Stand-in for the game's native engine (lib + Start.LIBRARY_NAME + .so). It holds every native
 * that com.talbedor.engine.App declares; each only prints its name and arguments on one line to
 * stderr, so that a run shows what the engine was handed.
 */
#include <jni.h>
#include <stdio.h>

static void printWithText(JNIEnv *env, const char *name, const char *numbers, jstring text)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	fprintf(stderr, "%s(%s%s)\n", name, numbers, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onInit(JNIEnv *env, jclass cls, jint width, jint height, jstring path)
{
	char numbers[32];
	snprintf(numbers, sizeof numbers, "%d, %d, ", width, height);
	printWithText(env, "onInit", numbers, path);
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onRun(JNIEnv *env, jclass cls, jfloat seconds, jfloat x, jfloat y, jfloat z)
{
	fprintf(stderr, "onRun(%f, %f, %f, %f)\n", seconds, x, y, z);
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onDraw3D(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "onDraw3D()\n");
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onDraw2D(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "onDraw2D()\n");
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_reloadImages(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "reloadImages()\n");
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onTextInputEnd(JNIEnv *env, jclass cls, jstring text)
{
	printWithText(env, "onTextInputEnd", "", text);
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onExit(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "onExit()\n");
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_micropaymantsCallback(JNIEnv *env, jclass cls, jint code, jstring item)
{
	char numbers[16];
	snprintf(numbers, sizeof numbers, "%d, ", code);
	printWithText(env, "micropaymantsCallback", numbers, item);
}

JNIEXPORT void JNICALL Java_com_talbedor_engine_App_onKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean isDown)
{
	fprintf(stderr, "onKeyEvent(%d, %s)\n", keyCode, isDown ? "true" : "false");
}
