/*
 * Wraps a nullable ExamManageData page as the data payload of a BaseData response.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamManageBean(
    val data: ExamManageData?
) : BaseData()
