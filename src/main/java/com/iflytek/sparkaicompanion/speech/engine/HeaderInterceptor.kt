package com.iflytek.sparkaicompanion.speech.engine

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks each request of the speech client as coming from the Android app.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("platform", "android")
            .build()
        return chain.proceed(request)
    }
}
