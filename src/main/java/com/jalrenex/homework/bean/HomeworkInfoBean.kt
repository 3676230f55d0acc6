/*
 * Wraps one nullable homework detail object alongside the response fields inherited from BaseData.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkInfoBean(
    val `data`:HomeworkInfoData?
):BaseData()
