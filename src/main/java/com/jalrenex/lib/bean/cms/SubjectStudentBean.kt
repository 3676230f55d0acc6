/*
 * Extends BaseData with a nullable SubjectStudentData list; callers must null-check data.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class SubjectStudentBean(
    val data: List<SubjectStudentData>?
) : BaseData()
