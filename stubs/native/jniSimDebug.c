/*
 * Stand-in for the console's native SIM library libjniSimDebug: the two native methods of
 * com.ibm.hwmca.base.util.SimServer are handed to the static methods read and write of the Java
 * class jnisim.SimStore (stubs/jnisim), which keeps the SIM fields in the console data. Built into
 * target/native/libjniSimDebug.so by the build.
 */
#include <jni.h>

static jclass store(JNIEnv *env)
{
    return (*env)->FindClass(env, "jnisim/SimStore");
}

JNIEXPORT jbyteArray JNICALL Java_com_ibm_hwmca_base_util_SimServer_nativeGetSimField(JNIEnv *env, jobject self, jint id)
{
    jclass c = store(env);
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, "read", "(I)[B");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, m, id);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_base_util_SimServer_nativeSetSimField(JNIEnv *env, jobject self, jint id, jbyteArray data)
{
    jclass c = store(env);
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, "write", "(I[B)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, id, data);
}
