/*
 * Wraps a nullable list of StudentSheetData and inherits what BaseData defines.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class StudentSheetBean(
    val data: List<StudentSheetData>?
) : BaseData()
