/*
 * Wraps a nullable list of per-school subject comparison rows and extends BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class SubjectCompeteBean(
    val data: List<SubjectCompeteData>?,
) : BaseData()
