/*
 * Describes one school's marking progress: its finished, student and normal sheet counts,
 * completion rate, read status and total workload, all nullable.
 */
package com.jalrenex.marking.bean

data class ProgressSchoolRateRecord(
    val finished: Int?,
    val normalAnwserSheet: Int?,  // 正常答卷数
    val studentCount: Int?,
    val rate: Double?,  // 完成率
    val readStatus: Int?,
    val schoolId: Int?,  // 学校ID
    val schoolName: String?,  // 学校名称
    val workloadAll: Int?  // 总工作量
)
