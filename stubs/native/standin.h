/*
 * Shared part of the C stand-ins for the JNI libraries that reach hardware: each native calls
 * a static method of a Java stand-in class (standin.*), where the device's behaviour and the
 * launcher's commands live.
 */
#ifndef STANDIN_H
#define STANDIN_H
#include <jni.h>
#include <stdarg.h>

static inline jmethodID standin_method(JNIEnv *env, const char *cls, const char *name, const char *sig, jclass *out)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return NULL;
    }
    *out = c;
    return (*env)->GetStaticMethodID(env, c, name, sig);
}

/* Calls static int cls.name(sig...); -1 when the stand-in class or method is missing. */
static inline jint standin_int(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    jclass c;
    jmethodID m = standin_method(env, cls, name, sig, &c);
    jint r;
    va_list args;
    if (m == NULL) {
        return -1;
    }
    va_start(args, sig);
    r = (*env)->CallStaticIntMethodV(env, c, m, args);
    va_end(args);
    return r;
}

/* Calls static Object cls.name(sig...); NULL when missing. */
static inline jobject standin_object(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    jclass c;
    jmethodID m = standin_method(env, cls, name, sig, &c);
    jobject r;
    va_list args;
    if (m == NULL) {
        return NULL;
    }
    va_start(args, sig);
    r = (*env)->CallStaticObjectMethodV(env, c, m, args);
    va_end(args);
    return r;
}
#endif
