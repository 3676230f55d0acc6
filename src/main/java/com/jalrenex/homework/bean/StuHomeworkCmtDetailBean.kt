/*
 * Extends BaseData and carries one nullable StuHomeworkCmtDetailData as its data payload, not a
 * list.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class StuHomeworkCmtDetailBean(
    val data: StuHomeworkCmtDetailData?
) : BaseData()
