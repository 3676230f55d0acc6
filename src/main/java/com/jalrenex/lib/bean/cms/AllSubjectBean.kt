/*
 * Carries a nullable list of non-null AllSubjectData entries as a BaseData payload.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class AllSubjectBean(
        val data: List<AllSubjectData>?
) : BaseData()
