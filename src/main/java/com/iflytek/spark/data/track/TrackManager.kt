/*
 * Wraps the IFlyCollector SDK in a lazily created singleton. initialize configures the collector
 * with native and uncaught crash catching, then sets debug mode. updateUid always stores the uid
 * locally, and unbind clears the collector's user but leaves userUid as it was.
 */
package com.iflytek.spark.data.track

import android.app.Application
import android.text.TextUtils
import com.iflytek.idata.IFlyCollector
import com.iflytek.idata.config.CollectorConfig

class TrackManager private constructor() {

    companion object {

        private const val TAG = "TrackManager"

        @Volatile
        private var instance: TrackManager? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: TrackManager().also { instance = it }
        }
    }

    private var userUid = ""
    var application: Application? = null

    fun getUid() = userUid


    fun initConfig(context: Application) {
        application = context
    }

    fun initialize(context: Application, isDebug: Boolean) {
        val config: IFlyCollector.Config = IFlyCollector.Config()
        config.appId = "YOUR_IDATA_APP_ID"
        config.setCatchNativeCrash(true)
        config.catchUncaughtException = true
        IFlyCollector.init(context, config)
        IFlyCollector.setDebugMode(isDebug)

    }

    fun unbind() {
        IFlyCollector.unBindUser()
    }

    fun updateUid(uid: String) {
        userUid = uid
        // Only bind when the collector has no current user yet
        if (TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
            IFlyCollector.bindUser(uid, null)
        }
    }
}
