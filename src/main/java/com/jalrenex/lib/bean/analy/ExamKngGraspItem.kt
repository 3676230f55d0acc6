/*
 * Holds a named item with its average score rate; the mutable localName defaults to null.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep

@Keep
data class ExamKngGraspItem(
    val name: String?,
    val scoreRateAvg: Double?,
    var localName: String? = null
)
