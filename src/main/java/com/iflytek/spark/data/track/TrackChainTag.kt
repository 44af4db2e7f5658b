package com.iflytek.spark.data.track

import android.text.TextUtils

object TrackChainTag {
    // 链索引：表示调用来源
    const val PUSH_BOT = "push_bot" // 智能体

    // 链索引：表示调用来源
    const val PUSH_OTHER = "push_other" // 其他

    // 表示用户聊天对话线索
    const val PUSH_PERSONALITY = "push_personality" // 人格


    /**
     * Every key starts as "" so an unset source counts as empty. Insertion order (bot,
     * personality, other) fixes the order of values in joinToString.
     */
    private var chainTag = mutableMapOf<String, String>().apply {
        this[PUSH_BOT] = "" // 智能体
        this[PUSH_PERSONALITY] = "" // 人格
        this[PUSH_OTHER] = "" // 其他
    }


    /**
     * 检查链标签是否为空。
     * 该函数检查chainTag中的值，如果所有链标签的值都为空字符串，则返回true；
     * 否则，返回false。
     *
     * @return Boolean 表示链标签是否为空的布尔值。true表示所有链标签都为空，false表示至少有一个链标签非空。
     */
    fun isEmpty(): Boolean {
        // 遍历chainTag的所有值，检查是否都为空字符串
        // 如果找到第一个非空字符串，则立即返回false
        for (item in chainTag.values){
            if(item.isNotEmpty()){
                return false
            }
        }
        // 如果所有值都为空字符串，则返回true
        return true
    }


    /**
     * 将标签值拼接成字符串
     * 该函数用于收集chainTag集合中所有非空的值，使用逗号分隔，并用方括号括起来
     *
     * @return String - 拼接后的字符串，格式为"[value1,value2,...]"
     */
    fun joinToString(): String {
        // 创建一个MutableList来存储非空的标签值
        val result = mutableListOf<String>()
        // 遍历chainTag集合的所有值
        for (item in chainTag.values){
            // 如果值不为空，则将其添加到result列表中
            if(!TextUtils.isEmpty(item)){
                // Empty values are skipped. For example, only push_personality "p" set gives
                // "[p]".
                result.add(item)
            }
        }
        // 使用逗号分隔result列表中的所有值，并用方括号括起来返回
        return result.joinToString(",", "[", "]")
    }

    /**
     * 设置链标签的线索
     *
     * 此函数用于更新链标签的值。它接受两个参数，
     * 一个是链标签（tag），另一个是该标签的新值。
     * 函数将其存储在chainTag中。
     *
     * @param tag 链标签的标识符，用于指定要更新的标签。
     * @param value 新的线索，用于取代之前的线索。
     */
    fun setChainTag(tag: String, value: String) {
        // Setting "" clears a tag. A tag outside the three constants is added as a new key and
        // then counts in isEmpty and joinToString.
        chainTag[tag] = value
    }

}
