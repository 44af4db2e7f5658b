package com.iflytek.download.view

interface OnProgressBarListener {
    fun onProgressChange(current: Int, max: Int)
}
