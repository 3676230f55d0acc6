package com.jalrenex.lib.bean.audit

import com.jalrenex.lib.bean.BaseData

/**
 * The derived (similar and extended) questions of one original question under audit.
 */
data class AuditVarietalQuBean(var data: List<AuditVarietalQuData>) : BaseData()
