/*
 * Stand-in for the console's native log library libjnilog: each native method of
 * com.ibm.hwmca.fw.log.LoggerTasklet is handed to the static method of the same name (without
 * "jni") of the Java class jnilog.LogStore (stubs/jnilog), which keeps the logs in the console
 * data. Built into target/native/libjnilog.so by the build.
 */
#include <jni.h>

#define LOG "Lcom/ibm/hwmca/fw/log/"
#define STR "Ljava/lang/String;"
#define DATE "Ljava/util/Date;"

static jclass store(JNIEnv *env)
{
    return (*env)->FindClass(env, "jnilog/LogStore");
}

static jmethodID method(JNIEnv *env, jclass c, const char *name, const char *sig)
{
    return c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
}

#define CALL_OBJECT(name, sig, ...) \
    jclass c = store(env); jmethodID m = method(env, c, name, sig); \
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, m, __VA_ARGS__)

#define CALL_VOID(name, sig, ...) \
    jclass c = store(env); jmethodID m = method(env, c, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__)

JNIEXPORT jbyteArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniGetLogHeader(JNIEnv *env, jobject self, jstring logId)
{
    CALL_OBJECT("getLogHeader", "(" STR ")[B", logId);
}

JNIEXPORT jobject JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniLog(JNIEnv *env, jobject self, jobject log, jobject attribs)
{
    CALL_OBJECT("log", "(" LOG "Log;" LOG "LogAttributes;)" LOG "LogEntryId;", log, attribs);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniRetrieve(JNIEnv *env, jobject self,
    jobject logClass, jobject logType, jobject user, jobject startTime, jobject endTime, jobjectArray filters,
    jbyteArray blockIds, jobject eventCount, jstring logId)
{
    CALL_OBJECT("retrieve", "(Ljava/lang/Byte;Ljava/lang/Byte;Ljava/lang/Short;" DATE DATE "[" LOG "LogBlockFilter;[BLjava/lang/Integer;" STR ")[" LOG "Log;",
                logClass, logType, user, startTime, endTime, filters, blockIds, eventCount, logId);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniMultiRetrieve(JNIEnv *env, jobject self,
    jobjectArray logClasses, jobject logType, jobject startTime, jobject endTime, jstring logId)
{
    CALL_OBJECT("multiRetrieve", "([Ljava/lang/Byte;Ljava/lang/Byte;" DATE DATE STR ")[" LOG "Log;",
                logClasses, logType, startTime, endTime, logId);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniMultiRetrieveSummary(JNIEnv *env, jobject self,
    jobjectArray logClasses, jobject logType, jobject startTime, jobject endTime, jstring logId, jobject forceGet)
{
    CALL_OBJECT("multiRetrieveSummary", "([Ljava/lang/Byte;Ljava/lang/Byte;" DATE DATE STR "Ljava/lang/Integer;)[" LOG "Log;",
                logClasses, logType, startTime, endTime, logId, forceGet);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniRetrieveSpan(JNIEnv *env, jobject self,
    jobject logClass, jobject logType, jobject user, jobject startTime, jobject endTime, jobjectArray filters,
    jbyteArray blockIds, jstring logId, jlong offset, jlong count, jlong options)
{
    CALL_OBJECT("retrieveSpan", "(Ljava/lang/Byte;Ljava/lang/Byte;Ljava/lang/Short;" DATE DATE "[" LOG "LogBlockFilter;[B" STR "JJJ)[" LOG "Log;",
                logClass, logType, user, startTime, endTime, filters, blockIds, logId, offset, count, options);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniUpdateModifyBlock(JNIEnv *env, jobject self,
    jobject entryId, jbyteArray newValue)
{
    CALL_VOID("updateModifyBlock", "(" LOG "LogEntryId;[B)V", entryId, newValue);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniPurge(JNIEnv *env, jclass self, jstring logId)
{
    CALL_VOID("purge", "(" STR ")V", logId);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniGetTraces(JNIEnv *env, jobject self, jintArray ids)
{
    CALL_OBJECT("getTraces", "([I)[" STR, ids);
}

JNIEXPORT jobjectArray JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniGetLogBlocks(JNIEnv *env, jobject self, jint blocks)
{
    CALL_OBJECT("getLogBlocks", "(I)[" LOG "LogBlock;", blocks);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniFree(JNIEnv *env, jobject self, jint blocks)
{
    CALL_VOID("free", "(I)V", blocks);
}

JNIEXPORT void JNICALL Java_com_ibm_hwmca_fw_log_LoggerTasklet_jniIncrementRefCount(JNIEnv *env, jobject self, jint blocks)
{
    CALL_VOID("incrementRefCount", "(I)V", blocks);
}
