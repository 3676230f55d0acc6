/*
 * Wraps an optional ApproveStudentData payload in a BaseData subclass, so it carries whatever
 * BaseData itself defines.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class ApproveStudentBean(
    val `data`: ApproveStudentData?
) : BaseData()
