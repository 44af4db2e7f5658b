/*
 * Registers an EventListener with FlutterBussinessHelper so that Flutter-side business code can
 * read the OAID and ask for device IDs to be loaded. Both calls are delegated to OAIDHelper, and
 * the listener keeps the context passed to initialize.
 */
package com.iflytek.sparkaicompanion.common

import android.content.Context
import com.iflytek.aicompanion.plugin.business.basic_business.EventListener
import com.iflytek.aicompanion.plugin.business.basic_business.FlutterBussinessHelper
import com.iflytek.sparkaicompanion.utils.OAIDHelper

object FlutterBridgeManager {

    private fun initBusiness(context: Context) {
        FlutterBussinessHelper.setEventListener(object : EventListener {
            override fun getOAID(): String {
                return OAIDHelper.OAID()
            }

            override fun loadOAID() {
                OAIDHelper.getDeviceIds(context)
            }
        })
    }

    fun initialize(context: Context) {
        initBusiness(context)
    }
}
