/*
 * Stands in for the iButton reader library TECiButtonJni (natives of
 * jpos.toshibatec.keylock.device.IBUTTONDeviceManagerForLinux): each native calls
 * standin.IButtonStandIn, which holds the reader's behaviour and the launcher command "ibutton".
 */
#include "standin.h"

#define CLS "standin/IButtonStandIn"

JNIEXPORT jint JNICALL Java_jpos_toshibatec_keylock_device_IBUTTONDeviceManagerForLinux_open(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "open", "()I");
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_keylock_device_IBUTTONDeviceManagerForLinux_close(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "close", "()I");
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_keylock_device_IBUTTONDeviceManagerForLinux_enable(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "enable", "()I");
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_keylock_device_IBUTTONDeviceManagerForLinux_disable(JNIEnv *env, jobject obj)
{
    return standin_int(env, CLS, "disable", "()I");
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_keylock_device_IBUTTONDeviceManagerForLinux_read(JNIEnv *env, jobject obj, jbyteArray buf)
{
    return standin_int(env, CLS, "read", "([B)I", buf);
}
