/*
 * Stands in for TECCashDrawerJni, the access layer to the terminal's drawer ports DRW1/DRW2
 * (natives of jpos.toshibatec.cashdrawer.device.TECCashDrawerNativeInterface). Each native hands
 * on to standin.CashDrawerStandIn, which keeps the two drawers' state.
 */
#include "standin.h"

#define STANDIN "standin/CashDrawerStandIn"

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer1Open(JNIEnv *env, jclass cls)
{
    return standin_int(env, STANDIN, "open", "(I)I", 1);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer2Open(JNIEnv *env, jclass cls)
{
    return standin_int(env, STANDIN, "open", "(I)I", 2);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer1StatusRead(JNIEnv *env, jclass cls)
{
    return standin_int(env, STANDIN, "statusRead", "(I)I", 1);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer2StatusRead(JNIEnv *env, jclass cls)
{
    return standin_int(env, STANDIN, "statusRead", "(I)I", 2);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer1BeepToClose(JNIEnv *env, jclass cls, jint hz, jint mSec, jint delayMsec)
{
    return standin_int(env, STANDIN, "beepToClose", "(IIII)I", 1, hz, mSec, delayMsec);
}

JNIEXPORT jint JNICALL Java_jpos_toshibatec_cashdrawer_device_TECCashDrawerNativeInterface_cashDrawer2BeepToClose(JNIEnv *env, jclass cls, jint hz, jint mSec, jint delayMsec)
{
    return standin_int(env, STANDIN, "beepToClose", "(IIII)I", 2, hz, mSec, delayMsec);
}
