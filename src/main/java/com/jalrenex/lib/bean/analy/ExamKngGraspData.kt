/*
 * Splits grasp items into two non-null lists: mastered and unmastered.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep

@Keep
data class ExamKngGraspData (
    val masteredList: List<ExamKngGraspItem>,
    val unmasterList: List<ExamKngGraspItem>,
)
