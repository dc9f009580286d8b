/*
 * Stand-in for CppDll.dll, the JNI bridge from EclipseProxyWrapper to the Meux Device Manager.
 * It is not the real bridge: every native method of lorbezo.eclipseaddin.EclipseProxyWrapper
 * hands its arguments to the static method of the same name and signature in the Java stand-in
 * meuxdm.MeuxDeviceManager (stubs/meuxdm), and returns its answer.
 */
#include <jni.h>

#define NATIVE(name) JNICALL Java_lorbezo_eclipseaddin_EclipseProxyWrapper_##name
#define STRING "Ljava/lang/String;"

static jmethodID standIn(JNIEnv *env, jclass *cls, const char *name, const char *signature)
{
	*cls = (*env)->FindClass(env, "meuxdm/MeuxDeviceManager");
	return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, signature);
}

/* Calls the stand-in's method; a missing stand-in leaves its Java exception pending. */
#define FORWARD(Kind, none, name, signature, ...) \
	{ \
		jclass cls; \
		jmethodID forward = standIn(env, &cls, name, signature); \
		jvalue values[] = { {0}, __VA_ARGS__ }; \
		return forward == NULL ? none : (*env)->CallStatic##Kind##MethodA(env, cls, forward, values + 1); \
	}

JNIEXPORT jstring NATIVE(nativeFindObjectId)(JNIEnv *env, jclass c, jstring description, jstring criteria, jint port)
	FORWARD(Object, NULL, "nativeFindObjectId", "(" STRING STRING "I)" STRING, {.l = description}, {.l = criteria}, {.i = port})

JNIEXPORT jstring NATIVE(nativeGetParent)(JNIEnv *env, jclass c, jstring id)
	FORWARD(Object, NULL, "nativeGetParent", "(" STRING ")" STRING, {.l = id})

JNIEXPORT jobjectArray NATIVE(nativeGetProperties)(JNIEnv *env, jclass c, jstring id, jobjectArray props)
	FORWARD(Object, NULL, "nativeGetProperties", "(" STRING "[" STRING ")[" STRING, {.l = id}, {.l = props})

JNIEXPORT jstring NATIVE(nativeGetLastError)(JNIEnv *env, jclass c)
	FORWARD(Object, NULL, "nativeGetLastError", "()" STRING)

JNIEXPORT jstring NATIVE(nativeRun)(JNIEnv *env, jclass c, jstring id, jstring method, jobjectArray args, jint port)
	FORWARD(Object, NULL, "nativeRun", "(" STRING STRING "[" STRING "I)" STRING, {.l = id}, {.l = method}, {.l = args}, {.i = port})

JNIEXPORT jstring NATIVE(nativeGetElementFromPoint)(JNIEnv *env, jclass c, jint x, jint y)
	FORWARD(Object, NULL, "nativeGetElementFromPoint", "(II)" STRING, {.i = x}, {.i = y})

JNIEXPORT jobjectArray NATIVE(nativeGetAllRootElements)(JNIEnv *env, jclass c)
	FORWARD(Object, NULL, "nativeGetAllRootElements", "()[" STRING)

JNIEXPORT jint NATIVE(nativeBeginRecording)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeBeginRecording", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeEndRecording)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeEndRecording", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeBeginRun)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeBeginRun", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeEndRun)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeEndRun", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativePauseRun)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativePauseRun", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeResumeRun)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeResumeRun", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeDisconnect)(JNIEnv *env, jclass c, jint port)
	FORWARD(Int, -1, "nativeDisconnect", "(I)I", {.i = port})

JNIEXPORT jint NATIVE(nativeInitalize__)(JNIEnv *env, jclass c)
	FORWARD(Int, -1, "nativeInitalize", "()I")

JNIEXPORT jint NATIVE(nativeInitalize__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass c, jstring host, jstring devId)
	FORWARD(Int, -1, "nativeInitalize", "(" STRING STRING ")I", {.l = host}, {.l = devId})

JNIEXPORT jstring NATIVE(nativeLearnChildObjects)(JNIEnv *env, jclass c, jstring id, jstring properties, jint port)
	FORWARD(Object, NULL, "nativeLearnChildObjects", "(" STRING STRING "I)" STRING, {.l = id}, {.l = properties}, {.i = port})

JNIEXPORT jstring NATIVE(nativeBitmapGet)(JNIEnv *env, jclass c, jstring id, jstring imagePath)
	FORWARD(Object, NULL, "nativeBitmapGet", "(" STRING STRING ")" STRING, {.l = id}, {.l = imagePath})

JNIEXPORT jobjectArray NATIVE(nativeGetChildren)(JNIEnv *env, jclass c, jstring id, jstring filters)
	FORWARD(Object, NULL, "nativeGetChildren", "(" STRING STRING ")[" STRING, {.l = id}, {.l = filters})

JNIEXPORT jboolean NATIVE(nativeMonitorDeviceManager)(JNIEnv *env, jclass c)
	FORWARD(Boolean, JNI_FALSE, "nativeMonitorDeviceManager", "()Z")

JNIEXPORT jstring NATIVE(nativeHighlightInApp)(JNIEnv *env, jclass c, jstring id, jint port)
	FORWARD(Object, NULL, "nativeHighlightInApp", "(" STRING "I)" STRING, {.l = id}, {.i = port})
