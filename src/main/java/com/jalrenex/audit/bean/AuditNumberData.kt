package com.jalrenex.audit.bean

/**
 * 审核数量数据类
 **/
data class AuditNumberData(
    val examined: Int?,//已审核数量
    val toExamine: Int?,//待审核数量
    val total: Int?,//总数量
)
