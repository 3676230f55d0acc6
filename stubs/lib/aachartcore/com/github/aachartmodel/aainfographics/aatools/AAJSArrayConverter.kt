// Stand-in for AAChartCore-Kotlin: writes an array as a JavaScript array literal for formatter scripts.
package com.github.aachartmodel.aainfographics.aatools

fun Array<out Any?>.aa_toJSArray(): String = joinToString(",", "[", "]") {
    when (it) {
        null -> "null"
        is Number, is Boolean -> it.toString()
        else -> "'" + it.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'"
    }
}
