/*
 * Carries a nullable list of ClassListItem entries, each of which may be null, as a BaseData
 * payload.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class ClassListBean(
        val data: List<ClassListItem?>?
) : BaseData()
