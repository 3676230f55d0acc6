/*
 * Response wrapper that adds a nullable ExamInfoData payload to what BaseData provides.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class ExamInfoBean(
    val data: ExamInfoData?
) : BaseData()
