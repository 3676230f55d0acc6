/*
 * Wraps one nullable StuHomeworkCmtPageData page in a BaseData subclass.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class StuHomeworkCmtPageBean(
    val data: StuHomeworkCmtPageData?
):BaseData()
