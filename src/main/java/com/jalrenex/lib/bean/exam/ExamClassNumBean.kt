/*
 * Wraps a nullable list of strings as the data payload of a BaseData response.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamClassNumBean(
    val data: List<String>?
) : BaseData()
