/*
 * Extends BaseData with a mutable list of GradeClassData entries.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class GradeClassBean(
    var data: List<GradeClassData>
) : BaseData()
