package com.iflytek.download.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.iflytek.sparkdownload.R

/**
 * A bar with its percent text: the reached part, the text at the progress, then the unreached
 * part, styled by the NumberProgressBar attributes.
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.numberProgressBarStyle
) : View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val reachedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val unreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val reachedBarHeight: Float
    private val unreachedBarHeight: Float
    private val textOffset: Float
    private var listener: OnProgressBarListener? = null

    var max: Int = 100
        set(value) {
            if (value > 0) {
                field = value
                invalidate()
            }
        }

    var progress: Int = 0
        set(value) {
            if (value in 0..max) {
                field = value
                invalidate()
                listener?.onProgressChange(value, max)
            }
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0)
        reachedPaint.color = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(66, 145, 241))
        unreachedPaint.color = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204))
        textPaint.color = a.getColor(R.styleable.NumberProgressBar_progress_text_color, Color.rgb(66, 145, 241))
        textPaint.textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * density)
        reachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density)
        unreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1f * density)
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density)
        max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100)
        progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0)
        a.recycle()
    }

    fun setOnProgressBarListener(listener: OnProgressBarListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = maxOf(textPaint.descent() - textPaint.ascent(), maxOf(reachedBarHeight, unreachedBarHeight))
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((height + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val text = "${progress * 100 / max}%"
        val textWidth = textPaint.measureText(text)
        val left = paddingLeft.toFloat()
        val width = (this.width - paddingLeft - paddingRight).toFloat()
        val centerY = height / 2f
        val reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, reachedPaint)
        }
        val textStart = reachedEnd + textOffset
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        val unreachedStart = textStart + textWidth + textOffset
        if (unreachedStart < left + width) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, left + width, centerY + unreachedBarHeight / 2, unreachedPaint)
        }
    }
}
