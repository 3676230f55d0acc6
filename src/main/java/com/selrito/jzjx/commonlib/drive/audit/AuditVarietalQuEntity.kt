/*
 * Immutable value holding one audited item's ids, display labels and numeric audit result.
 */
package com.selrito.jzjx.commonlib.drive.audit

/**
 * The decline text and voice path may be null, and the voice length and seek position default to
 * 0.
 */
data class AuditVarietalQuEntity(
    val quID: Int,
    val originQuID: Int,
    val extendID: Int,
    val trainingReviewID: Int?,
    val quNum: Int,
    val quExtendName: String,
    val quTypeName: String,
    val difficultName: String,
    val quDiv: String,
    val auditResult: Int,
    val declineText: String? = null,
    val declineVoicePath: String? = null,
    val declineVoiceMillis: Long = 0,
    val recordSeek: Long = 0
)
