/*
 * Wraps a nullable list of CombinationCategoryData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class CombinationCategoryBean(
    val data: List<CombinationCategoryData>?
) : BaseData()
