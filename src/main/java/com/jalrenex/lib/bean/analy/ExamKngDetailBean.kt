/*
 * Wraps an optional ExamKngDetailData under the shared BaseData response type.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep
import com.jalrenex.lib.bean.BaseData

@Keep
data class ExamKngDetailBean (
    val data: ExamKngDetailData?
): BaseData()
