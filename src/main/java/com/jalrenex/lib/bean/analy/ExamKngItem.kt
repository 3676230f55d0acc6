/*
 * Holds one exam entry with its date, name, paper id and type, all nullable.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep

@Keep
data class ExamKngItem(
    val examDate: String?,
    val examName: String?,
    val examPaperId: Int?,
    val type: Int?
)
