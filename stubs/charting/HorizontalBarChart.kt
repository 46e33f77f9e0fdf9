// Stand-in for MPAndroidChart's HorizontalBarChart, which no registry here serves: it holds the
// settings and data it is given and draws one horizontal bar an entry, with its label and value.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

/**
 * Keeps the settings it is given and draws each entry as a bar in the right 70% of the view, with
 * its label at the left and its value beside it; unlike MPAndroidChart, it never draws the
 * description, legend or right axis, places labels regardless of the x axis position, and ignores
 * pinch zoom.
 */
class HorizontalBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: BarData? = null
    private var drawBarShadow = false
    private var drawValueAboveBar = true
    private var phaseY = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDrawBarShadow(enabled: Boolean) { drawBarShadow = enabled }
    fun setDrawValueAboveBar(enabled: Boolean) { drawValueAboveBar = enabled }
    fun setPinchZoom(enabled: Boolean) {}

    /** Grows the bars from the axis to their values over the given time. */
    fun animateY(durationMillis: Int) {
        animate().setDuration(durationMillis.toLong()).setUpdateListener {
            phaseY = it.animatedFraction
            invalidate()
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet ?: return
        val entries = set.entries
        if (entries.isEmpty()) return
        val max = maxOf(entries.maxOf { it.y }, axisLeft.axisMinimum + 1f)
        val labelWidth = width * 0.3f
        val slot = height.toFloat() / entries.size
        paint.textSize = set.valueTextSize * resources.displayMetrics.scaledDensity
        entries.forEachIndexed { i, entry ->
            val top = slot * i + slot * (1 - data!!.barWidth) / 2
            val bottom = top + slot * data!!.barWidth
            if (drawBarShadow) {
                paint.color = set.barShadowColor
                canvas.drawRect(labelWidth, top, width.toFloat(), bottom, paint)
            }
            val right = labelWidth + (width - labelWidth) * (entry.y - axisLeft.axisMinimum) / max * phaseY
            paint.color = set.colors[i % set.colors.size]
            canvas.drawRect(labelWidth, top, right, bottom, paint)
            paint.color = Color.DKGRAY
            val baseline = (top + bottom) / 2 + paint.textSize / 3
            if (xAxis.isEnabled) canvas.drawText(xAxis.valueFormatter?.getFormattedValue(entry.x) ?: "", 0f, baseline, paint)
            val value = entry.y.toInt().toString()
            val valueX = if (drawValueAboveBar) right + 8f else maxOf(labelWidth + 8f, right - paint.measureText(value) - 8f)
            canvas.drawText(value, valueX, baseline, paint)
        }
    }
}
