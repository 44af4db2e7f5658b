package com.iflytek.download.listener

/**
 * Told of the update dialog's clicks, with the clicked view's id (R.id.btn_update, R.id.ib_close).
 */
interface OnButtonClickListener {
    fun onButtonClick(id: Int)
}
