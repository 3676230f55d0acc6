/*
 * Wraps AuditOriginQuData in BaseData; unlike the sibling beans, this data field is non-null.
 */
package com.jalrenex.lib.bean.audit

import com.jalrenex.lib.bean.BaseData

data class AuditOriginQuBean(var data: AuditOriginQuData) : BaseData()
