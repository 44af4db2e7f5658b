package com.iflytek.spark.data.track

/**
 * 上报SDK
 */
interface Analytics {
    /**
     * 上报事件
     * @param name 名称
     * @param label 标签
     */
    fun trackEvent(name: String, eventId: String, label: String,arguments: Map<String, String>? = null)



    /**
     * 上报页面跳转
     * @param name 名称
     */
    fun trackScreenView(name: String, arguments: Map<String, String>? = null)




}
