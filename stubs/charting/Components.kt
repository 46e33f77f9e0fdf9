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

    /** The stand-in draws neither grid lines nor axis lines, so these settings change nothing. */
    fun setDrawGridLines(enabled: Boolean) {}
    fun setDrawAxisLine(enabled: Boolean) {}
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
