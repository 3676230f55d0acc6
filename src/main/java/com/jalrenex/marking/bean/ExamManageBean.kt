/*
 * Wraps an optional ExamManageData payload in a BaseData subclass.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ExamManageBean(
    val data: ExamManageData?
) : BaseData()
