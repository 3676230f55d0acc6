/*
 * Wraps a nullable list of ClassCompeteData rows as a BaseData response.
 */
package com.jalrenex.report.bean.newncee.union

import com.jalrenex.lib.bean.BaseData

data class ClassCompeteBean(
    val data: List<ClassCompeteData>?
) : BaseData()
