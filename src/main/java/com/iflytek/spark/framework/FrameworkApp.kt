package com.iflytek.spark.framework

import android.app.Application

/**
 * The application this framework package works for, kept by setFrameworkApp; null before.
 */
var frameworkApp: Application? = null
    private set

fun setFrameworkApp(application: Application) {
    frameworkApp = application
}
