/*
 * Wraps one nullable page of homework results alongside the response fields inherited from
 * BaseData.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkBean(
    val data: HomeworkData?
):BaseData()
