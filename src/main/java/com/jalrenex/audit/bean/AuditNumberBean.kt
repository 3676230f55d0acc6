/*
 * Carries AuditNumberData as the payload of a BaseData response.
 */
package com.jalrenex.audit.bean

import com.jalrenex.lib.bean.BaseData

data class AuditNumberBean(

    val data: AuditNumberData?,

    ) : BaseData()
