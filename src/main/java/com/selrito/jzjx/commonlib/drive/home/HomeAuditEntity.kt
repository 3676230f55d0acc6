/*
 * Immutable audit summary with exam details, in which every field is required and non-null.
 */
package com.selrito.jzjx.commonlib.drive.home

data class HomeAuditEntity(
    val isAudit :Boolean,
    val auditStatus :String,
    val name :String,
    val grade :String,
    val examType :String,
    val examID :Int,
)
