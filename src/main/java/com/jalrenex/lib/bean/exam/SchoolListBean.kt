/*
 * Wraps a nullable list of SchoolListData entries in a BaseData subclass.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class SchoolListBean(
    val data: List<SchoolListData>?
) : BaseData()
