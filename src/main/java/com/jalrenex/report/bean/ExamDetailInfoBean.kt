/*
 * Response wrapper that adds a nullable ExamDetailInfoData payload to what BaseData provides.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class ExamDetailInfoBean(
    val data: ExamDetailInfoData?
):BaseData()
