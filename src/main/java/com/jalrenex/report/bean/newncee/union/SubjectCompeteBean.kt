/*
 * Holds a nullable list of per-school subject records and extends BaseData.
 */
package com.jalrenex.report.bean.newncee.union

import com.jalrenex.lib.bean.BaseData

data class SubjectCompeteBean(
    val data: List<SubjectCompeteData>?
) : BaseData()
