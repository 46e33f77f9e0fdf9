// Stand-in for MPAndroidChart's index formatter (see HorizontalBarChart): the label at an entry's x index.
package com.github.mikephil.charting.formatter

class IndexAxisValueFormatter(private val values: Array<String>) {
    fun getFormattedValue(value: Float): String = values.getOrElse(Math.round(value)) { "" }
}
