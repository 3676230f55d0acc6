/*
 * Carries one nullable HomeworkStudentStatisticPageData as data, on top of whatever BaseData
 * supplies.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkStudentStatisticPageBean(
    val `data`: HomeworkStudentStatisticPageData?
) : BaseData()
