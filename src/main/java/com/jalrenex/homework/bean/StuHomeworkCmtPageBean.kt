/*
 * Carries one nullable page of student homework records as a BaseData response.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class StuHomeworkCmtPageBean(
    val data: StuHomeworkCmtPageData?
    ) : BaseData()
