/*
 * Pairs a nullable count with the nullable subject id it belongs to.
 */
package com.jalrenex.lib.bean.homework

data class MistakeCountData(
    val count: Int?,
    val subjectId: Int?
)
