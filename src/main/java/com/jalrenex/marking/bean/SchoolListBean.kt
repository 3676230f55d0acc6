/*
 * Wraps a nullable list of school entries in a BaseData response.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class SchoolListBean(
    val data: List<SchoolListData>?
) : BaseData()
