/*
 * Wraps a nullable list of AuditDetailData records in a BaseData-derived response holder.
 */
package com.jalrenex.audit.bean

import com.jalrenex.lib.bean.BaseData

data class AuditDetailBean(
    val data: List<AuditDetailData>?
) : BaseData()
