/*
 * Carries a single nullable Int value on top of BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.resource

import com.jalrenex.lib.bean.BaseData

data class AuditHasBean(
    val data: Int?
) : BaseData()
