/*
 * Read-only record of one question, with type, label, expand flag and display height.
 */
package com.selrito.jzjx.commonlib.drive.audit

data class AuditOriginQuEntity(
    val quID: Int,
    val label: String,
    val quTypeName: String,
    val kngName: String,
    val isExpand: Boolean,
    val quDiv: String,
    val quDisplayHeight: Int
)
