/*
 * Wraps ExamKngGraspData, which is non-null here, unlike the detail and list wrappers.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep
import com.jalrenex.lib.bean.BaseData

@Keep
data class ExamKngGraspBean (
    val data: ExamKngGraspData
): BaseData()
