/*
 * A compound view that inflates a layout holding a Lottie animation, a NumberProgressBar and a
 * percentage label. Progress changes reported by the bar's listener update the label text and
 * slide the animation horizontally to match. setProgress only writes to the bar.
 */
package com.iflytek.download.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.iflytek.download.util.LogUtil
import com.iflytek.sparkdownload.R

class DownloadProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Nullable because findViewById returns null when an id is absent from the inflated layout.
     */
    private val lottieView: LottieAnimationView?
    private val progressBar: NumberProgressBar?
    private val tvProgress: AppCompatTextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.item_download_progressbar, this)

        lottieView = findViewById(R.id.lottieView)
        progressBar = findViewById(R.id.progressBar)
        tvProgress = findViewById(R.id.tvProgress)
        progressBar?.setOnProgressBarListener(object : OnProgressBarListener {
            override fun onProgressChange(current: Int, max: Int) {
                // The label assumes a 0–100 scale, and max is ignored.
                tvProgress?.text = "${current}%"
                lottieView?.apply {
                    //设置动效真实精准跑动
                    val layoutParams: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    // For example, current 40 gives a bias of 0.4, placing the animation 40% along
                    // its constraint range. This needs the parent to be a ConstraintLayout, or the
                    // cast above throws ClassCastException.
                    val run = (current * 1.0 / 100).toFloat().also { LogUtil.d("DownloadProgressBar","running go -> $it") }
                    layoutParams.horizontalBias = run
                    // Reassigning the params requests a layout pass so that the new bias takes
                    // effect.
                    setLayoutParams(layoutParams)
                }
            }
        })
    }


    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

}
