package com.iflytek.sparkaicompanion.speech.utils

import com.google.gson.Gson

/**
 * The speech code's one Gson.
 */
val gson = Gson()

fun Any.toJson(): String = gson.toJson(this)
