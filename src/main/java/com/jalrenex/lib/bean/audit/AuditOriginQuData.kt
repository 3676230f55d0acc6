package com.jalrenex.lib.bean.audit

/**
 * The original questions of one paper under audit, in the server's order.
 */
data class AuditOriginQuData(
    var examQuestionVOList: List<AuditOriginQuItem>
)
