/*
 * Application class that wires process-wide services at startup. BaseContextHelper receives the
 * application as soon as the base context attaches. onCreate then registers, in order, the
 * framework app, the tracking config, the OAID helper and the Flutter bridge, so later steps can
 * rely on earlier ones.
 */
package com.iflytek.sparkaicompanion

import android.content.Context
import com.iflytek.spark.data.track.TrackManager
import com.iflytek.spark.framework.setFrameworkApp
import com.iflytek.sparkaicompanion.common.FlutterBridgeManager
import com.iflytek.sparkaicompanion.utils.OAIDHelper
import startup.BaseContextHelper
import io.flutter.app.FlutterApplication

class MyApp : FlutterApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        BaseContextHelper.attach(this)
    }

    override fun onCreate() {
        super.onCreate()
        setFrameworkApp(this)
        TrackManager.getInstance().initConfig(this)
        OAIDHelper.initialization()
        FlutterBridgeManager.initialize(applicationContext)
    }
}
