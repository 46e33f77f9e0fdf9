// Stand-in for MPAndroidChart's chart components (see HorizontalBarChart): the settings this app gives.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class Description {
    var text = ""
}

class Legend {
    var isEnabled = true
}

open class AxisBase {
    var isEnabled = true
    private var drawGridLines = true
    private var drawAxisLine = true

    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var labelCount = 6
    var granularity = 1f
    var isGranularityEnabled = false
    var valueFormatter: IndexAxisValueFormatter? = null
}

class YAxis : AxisBase() {
    var axisMinimum = 0f
}
