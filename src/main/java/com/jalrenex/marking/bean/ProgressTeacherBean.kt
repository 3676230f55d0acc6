/*
 * Wraps one page of teacher progress records as a nullable data field on BaseData.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressTeacherBean(
    val `data`: ProgressTeacherData?
) : BaseData()
