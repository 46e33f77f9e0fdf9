// Stand-in for MPAndroidChart's bar data (see HorizontalBarChart): entries, colours and sizes as given.
package com.github.mikephil.charting.data

import android.graphics.Color

class BarEntry(val x: Float, val y: Float)

class BarDataSet(val entries: List<BarEntry>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var valueTextSize = 9f
    var barShadowColor = Color.rgb(215, 215, 215)

    fun setColors(vararg colors: Int) { this.colors = colors.toList() }
}

class BarData(val dataSet: BarDataSet) {
    var barWidth = 0.85f
}
