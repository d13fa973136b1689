package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Stands in for zhpan's IndicatorView (not served): a plain View that draws one slider per page of
 * the ViewPager2 it is set up with, the current page's slider dark and the others light.
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var sliderWidth = 0f
    private var sliderHeight = 0f
    private var pager: ViewPager2? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSliderWidth(width: Float) {
        sliderWidth = width
        notifyDataChanged()
    }

    fun setSliderHeight(height: Float) {
        sliderHeight = height
        notifyDataChanged()
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        pager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        notifyDataChanged()
    }

    /** Re-reads the page count, after the pager's adapter has changed. */
    fun notifyDataChanged() {
        requestLayout()
        invalidate()
    }

    private val pageCount get() = pager?.adapter?.itemCount ?: 0

    // Sliders are a slider's height apart.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        val width = if (count == 0) 0f else count * sliderWidth + (count - 1) * sliderHeight
        setMeasuredDimension(
            resolveSize(width.toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(sliderHeight.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val current = pager?.currentItem ?: 0
        for (i in 0 until pageCount) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            val left = paddingLeft + i * (sliderWidth + sliderHeight)
            canvas.drawRoundRect(left, paddingTop.toFloat(), left + sliderWidth,
                paddingTop + sliderHeight, sliderHeight / 2, sliderHeight / 2, paint)
        }
    }
}
