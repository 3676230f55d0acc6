/*
 * Wraps a nullable list of ProgressVisibleGroupData items in a BaseData subclass.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressVisibleGroupBean(
    val data: List<ProgressVisibleGroupData>?
) : BaseData()
