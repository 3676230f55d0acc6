/*
 * Immutable subject record that holds status with a separate Compose Color, and start, end and
 * remaining time both as display strings and as millisecond Longs, plus read count and workload.
 */
package com.jalrenex.audit.entity

import androidx.compose.ui.graphics.Color
import com.jalrenex.audit.enums.AuditStatus

data class AuditSubjectEntity (
    val examID: Int,
    val examPaperID: Int,
    val name: String,
    val status: AuditStatus,
    val statusColor: Color,
    val isUnlimitedTime: Boolean,
    val startTime: String,
    val endTime: String,
    val leftTime: String,
    val startTimeMillis: Long,
    val endTimeMillis: Long,
    val leftTimeMillis: Long,
    val readCount: Int,
    val workload: Int
)
