/*
 * Stand-in for the TECUSBJNI library (the USB link of the TRST-A1x receipt printer,
 * jpos.toshibatec.posprinter.device.TECUSBJNI): hands writes, reads and status reads to the Java
 * stand-in printer standin.PrinterStandIn.
 */
#include "standin.h"

#define CLS "standin/PrinterStandIn"
#define FN(name) JNICALL Java_jpos_toshibatec_posprinter_device_TECUSBJNI_##name

JNIEXPORT jint FN(OpenUSB)(JNIEnv *env, jclass c, jint vid, jint pid)
{
    return standin_int(env, CLS, "usbOpen", "(II)I", vid, pid);
}

JNIEXPORT jint FN(CloseUSB)(JNIEnv *env, jclass c)
{
    return 0;
}

/* Only the first length bytes are the printer's. */
JNIEXPORT jint FN(WriteUSB)(JNIEnv *env, jclass c, jbyteArray data, jint length)
{
    jint r;
    jbyteArray part = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    (*env)->SetByteArrayRegion(env, part, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    r = standin_int(env, CLS, "usbWrite", "([B)I", part);
    (*env)->DeleteLocalRef(env, part);
    return r;
}

JNIEXPORT jint FN(ReadUSB)(JNIEnv *env, jclass c, jbyteArray buf)
{
    return standin_int(env, CLS, "usbRead", "([B)I", buf);
}

JNIEXPORT jint FN(ReadStatus)(JNIEnv *env, jclass c, jbyteArray buf)
{
    return standin_int(env, CLS, "usbStatus", "([B)I", buf);
}

/* 2001: the printer is on. */
JNIEXPORT jint FN(CheckUSB)(JNIEnv *env, jclass c)
{
    return 2001;
}

JNIEXPORT jint FN(ResetDevice)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(TECUSBResetPipe)(JNIEnv *env, jclass c, jint msec) { return 0; }
JNIEXPORT jint FN(TECUSBAbortPipe)(JNIEnv *env, jclass c, jint msec) { return 0; }
JNIEXPORT jint FN(AddUSBChangeListener)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(RemoveUSBChangeListener)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(SetLibLogLevel)(JNIEnv *env, jclass c, jint level) { return 0; }
JNIEXPORT jint FN(SetJNILogLevel)(JNIEnv *env, jclass c, jint level) { return 0; }
