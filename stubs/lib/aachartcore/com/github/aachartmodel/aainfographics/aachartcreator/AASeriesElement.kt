// Stand-in for AAChartCore-Kotlin: a series and its data points, as builders.
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker

class AASeriesElement {
    var type: String? = null
    var name: String? = null
    var color: String? = null
    var data: Array<out Any?>? = null
    var lineWidth: Number? = null
    var marker: AAMarker? = null
    var dataLabels: AADataLabels? = null
    var dashStyle: String? = null
    var innerSize: String? = null
    var size: String? = null

    fun type(prop: AAChartType) = apply { type = prop.value }
    fun name(prop: String?) = apply { name = prop }
    fun color(prop: String?) = apply { color = prop }
    fun data(prop: Array<out Any?>) = apply { data = prop }
    fun lineWidth(prop: Number?) = apply { lineWidth = prop }
    fun marker(prop: AAMarker?) = apply { marker = prop }
    fun dataLabels(prop: AADataLabels?) = apply { dataLabels = prop }
    fun dashStyle(prop: AAChartLineDashStyleType) = apply { dashStyle = prop.value }
    fun innerSize(prop: String?) = apply { innerSize = prop }
    fun size(prop: String?) = apply { size = prop }
}

class AADataElement {
    var x: Number? = null
    var y: Number? = null
    var name: String? = null
    var color: String? = null
    var marker: AAMarker? = null
    var dataLabels: AADataLabels? = null

    fun x(prop: Number?) = apply { x = prop }
    fun y(prop: Number?) = apply { y = prop }
    fun name(prop: String?) = apply { name = prop }
    fun color(prop: String?) = apply { color = prop }
    fun marker(prop: AAMarker?) = apply { marker = prop }
    fun dataLabels(prop: AADataLabels?) = apply { dataLabels = prop }
}
