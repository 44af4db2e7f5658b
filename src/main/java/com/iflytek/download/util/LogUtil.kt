package com.iflytek.download.util

import android.util.Log

class LogUtil {

    companion object {
        /**
         * One switch for d, e and i, set through enable(). Every tag gets the AppUpdate prefix.
         */
        var b = true
        fun d(tag: String, msg: String) {
            if (b) {
                Log.d("AppUpdate.$tag", msg)
            }
        }

        fun e(tag: String, msg: String) {
            if (b) {
                Log.e("AppUpdate.$tag", msg)
            }
        }

        fun enable(enable: Boolean) {
            b = enable
        }

        fun i(tag: String, msg: String) {
            if (b) {
                Log.i("AppUpdate.$tag", msg)
            }
        }
    }
}
