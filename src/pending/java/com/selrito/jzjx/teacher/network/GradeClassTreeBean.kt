package com.selrito.jzjx.teacher.network

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.GradeClassData

/**
 * Grades of a level with their classes, as the live-class target tree reads them.
 */
data class GradeClassTreeBean(val data: List<GradeClassData>) : BaseData()
