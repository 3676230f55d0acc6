/*
 * Wraps a single nullable AuditExamData page in a BaseData-derived response holder.
 */
package com.jalrenex.audit.bean

import com.jalrenex.lib.bean.BaseData

data class AuditExamBean(
    val data: AuditExamData?
) : BaseData()
