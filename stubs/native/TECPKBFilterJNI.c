/*
 * Stands in for the keyboard filter library TECPKBFilterJNI (natives of
 * jpos.toshibatec.pkbfilter.TECPKBFilter): each native calls standin.PKBFilterStandIn, which
 * holds the keylock and MSR behaviour and the launcher command "key <n>".
 */
#include <string.h>
#include "standin.h"

#define CLS "standin/PKBFilterStandIn"

JNIEXPORT void JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_Initialize(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_nativeOpen(JNIEnv *env, jobject obj, jint type)
{
    return standin_int(env, CLS, "open", "(Ljava/lang/Object;I)I", obj, type) > 0;
}

JNIEXPORT void JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_nativeClose(JNIEnv *env, jobject obj)
{
    standin_int(env, CLS, "close", "(Ljava/lang/Object;)I", obj);
}

/* Runs on the monitor thread: hands each event to sendEvent until the filter is closed. */
JNIEXPORT void JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_EventLoop(JNIEnv *env, jobject obj)
{
    jmethodID send = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "sendEvent", "(II)V");
    jintArray ev;
    jint e[2];
    if (send == NULL) {
        return;
    }
    while ((ev = standin_object(env, CLS, "nextEvent", "(Ljava/lang/Object;)[I", obj)) != NULL) {
        (*env)->GetIntArrayRegion(env, ev, 0, 2, e);
        (*env)->DeleteLocalRef(env, ev);
        (*env)->CallVoidMethod(env, obj, send, e[0], e[1]);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
        }
    }
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_writeArray(JNIEnv *env, jobject obj, jcharArray b, jint off, jint len)
{
    jcharArray part = (*env)->NewCharArray(env, len);
    jchar *c = (*env)->GetCharArrayElements(env, b, NULL);
    (*env)->SetCharArrayRegion(env, part, 0, len, c + off);
    (*env)->ReleaseCharArrayElements(env, b, c, JNI_ABORT);
    return standin_int(env, CLS, "write", "(Ljava/lang/Object;[C)I", obj, part);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_readByte(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "readByte", "(Ljava/lang/Object;)I", obj);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_nativeAvailable(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "available", "(Ljava/lang/Object;)I", obj);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_pkbfilter_TECPKBFilter_readArray(JNIEnv *env, jobject obj, jbyteArray b, jint off, jint len)
{
    jbyteArray got = standin_object(env, CLS, "read", "(Ljava/lang/Object;I)[B", obj, len);
    jint n;
    jbyte *p;
    if (got == NULL) {
        return -1;
    }
    n = (*env)->GetArrayLength(env, got);
    p = (*env)->GetByteArrayElements(env, got, NULL);
    (*env)->SetByteArrayRegion(env, b, off, n, p);
    (*env)->ReleaseByteArrayElements(env, got, p, JNI_ABORT);
    return n;
}
