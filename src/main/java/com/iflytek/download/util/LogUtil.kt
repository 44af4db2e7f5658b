/*
 * Wraps android.util.Log with one global on/off switch and adds an "AppUpdate." prefix to every
 * tag.
 */
package com.iflytek.download.util

import android.util.Log

class LogUtil {

    companion object {
        /**
         * Shared by all callers through the companion, and changed by both enable() and direct
         * assignment.
         */
        var enabled = true
        fun d(tag: String, msg: String) {
            if (enabled) {
                Log.d("AppUpdate.$tag", msg)
            }
        }

        fun e(tag: String, msg: String) {
            if (enabled) {
                Log.e("AppUpdate.$tag", msg)
            }
        }

        fun enable(enable: Boolean) {
            enabled = enable
        }

        fun i(tag: String, msg: String) {
            if (enabled) {
                Log.i("AppUpdate.$tag", msg)
            }
        }
    }
}
