/*
 * Extends BaseData with a nullable list of GradeListData entries.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class GradeListBean(
    val data: List<GradeListData>?
) : BaseData()
