/*
 * Pairs BaseData with a nullable list of ErrStudentData, where null differs from empty.
 */
package com.jalrenex.homework.bean.exception

import com.jalrenex.lib.bean.BaseData

data class ErrStudentBean(
    val data: List<ErrStudentData>?,
) : BaseData()
