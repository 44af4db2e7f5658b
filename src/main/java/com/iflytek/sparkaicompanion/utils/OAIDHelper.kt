package com.iflytek.sparkaicompanion.utils

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper

/**
 * The device's OAID, loaded from the device-id provider. OAID() is "" until getDeviceIds has
 * loaded it.
 */
object OAIDHelper {
    @Volatile
    private var oaid = ""

    fun initialization() {
        MdidSdkHelper.initEntry()
    }

    fun getDeviceIds(context: Context) {
        MdidSdkHelper.InitSdk(context, false) { supplier ->
            if (supplier.isSupported) {
                oaid = supplier.oaid.orEmpty()
            }
        }
    }

    fun OAID(): String = oaid
}
