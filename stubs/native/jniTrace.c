/*
 * Stand-in for the console's native trace library libjniTrace: each trace of
 * com.ibm.hwmca.fw.util.Trace is handed to jnilog.LogStore (stubs/jnilog), the log library's
 * stand-in, which writes it to standard output and keeps the newest traces in the trace buffers
 * that an exception's log entry takes. Built into target/native/libjniTrace.so by the build.
 */
#include <jni.h>

static jclass store(JNIEnv *env)
{
    return (*env)->FindClass(env, "jnilog/LogStore");
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_util_Trace_XjniTrace(JNIEnv *env, jclass self, jstring title, jstring data)
{
    jclass c = store(env);
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, "trace", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, title, data);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_util_Trace_XjniDumpBytes(JNIEnv *env, jclass self, jstring title, jstring entryPoint, jbyteArray data)
{
    jclass c = store(env);
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, "dumpBytes", "(Ljava/lang/String;Ljava/lang/String;[B)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, title, entryPoint, data);
}
