package com.iflytek.spark.data.track

import com.iflytek.idata.IFlyCollector

/**
 * Process-wide singleton reached through getInstance().
 */
class IDataAnalytics private constructor() : Analytics {

    companion object {
        @Volatile
        private var instance: IDataAnalytics? = null

        fun getInstance(): IDataAnalytics {
            // Double-checked locking. @Volatile makes the instance written inside the lock visible
            // to threads that skip the lock.
            return instance ?: synchronized(this) {
                instance ?: IDataAnalytics().also { instance = it }
            }
        }
    }

    /**
     * 跟踪点击事件
     *
     * @param name 事件名称，用于描述事件的类型
     * @param eventId 事件ID，用于唯一标识事件
     */
    fun trackClickEvent(name: String, eventId: String, arguments: Map<String, String>? = null) {
        // Same as trackEvent with the label fixed to "click".
        trackEvent(name, eventId, TrackConstant.CLICK_LABEL, arguments)
    }





    /**
     * 跟踪事件，记录事件的相关信息。
     *
     * @param name 事件的名称，用于标识事件。
     * @param eventId 事件的唯一标识符，用于标识事件。
     * @param label 事件的标签，用于对事件进行分类或描述。
     * @param arguments 事件的参数，可以为空。用于传递事件的附加信息。
     */
    override fun trackEvent(name: String,eventId: String,label: String,arguments: Map<String, String>?){
        // 创建一个新的参数映射，如果传入的arguments为空，则创建一个空映射
        val args = (arguments ?: mutableMapOf()).toMutableMap()
        // 如果存在全局链索引，则将其添加到参数映射中
        if(!TrackChainTag.isEmpty()) {
            // Overwrites any caller-supplied "chain_tag" key. For example, with push_bot "a" and
            // push_other "b", the value is "[a,b]".
            args["chain_tag"] = TrackChainTag.joinToString()
        }
        println("埋点增加全局线索key==>${args}")
        // 尝试创建一个新的IFlyCollector.EventInfo实例，并设置相关信息
        runCatching {
            val eventInfo = IFlyCollector.EventInfo(eventId)
            eventInfo.setModuleId(name)
            eventInfo.setUdMap(args)
            eventInfo.setExtension(label)
            // 触发事件
            IFlyCollector.onEvent(eventInfo)
        }.onFailure {
            // 打印异常信息
            it.printStackTrace()
        }
    }

    /**
     * 追踪页面显示事件。
     *
     * @param name 页面名称，用于标识事件。
     * @param arguments 可选的参数列表，默认为null。
     */
    override fun trackScreenView(name: String,arguments: Map<String, String>?){
        // 调用trackShowEvent方法，以页面名称作为事件名称和事件ID，并传入参数列表
        trackShowEvent(name, name, arguments)
    }



    /**
     * 跟踪展示事件，记录事件的标签为"show"，并触发事件记录
     *
     * @param name 事件名称，用于描述事件的内容或目的
     * @param eventId 事件ID，用于唯一标识事件
     * @param arguments 事件参数，可选，用于传递额外的事件信息
     */
    fun trackShowEvent(name: String,eventId: String,arguments: Map<String, String>? = null){
        // 调用trackEvent方法，指定事件名称、事件ID、事件标签和事件参数
        trackEvent(name,eventId,TrackConstant.SHOW_LABEL,arguments)
    }




}
