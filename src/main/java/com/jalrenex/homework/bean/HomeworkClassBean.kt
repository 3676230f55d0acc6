/*
 * Wraps a nullable list of class entries alongside the response fields inherited from BaseData.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkClassBean(
    val `data`: List<HomeworkClassData>?
):BaseData()
