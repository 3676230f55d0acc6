/*
 * Plain exam-level progress summary holding marking mode, exam identity, counts and subject
 * entries, with no logic.
 */
package com.jalrenex.marking.entity

/**
 * Being a data class, equality and copy cover every field, subjectList included.
 */
data class ProgressListEntity(
    val mode: Int, // 评阅模式（0：三阅模式、1：一评模式、2：多评模式、3：抽评模式、4：互评模式）
    val examID: Int,
    val examName: String,
    val grade: String,
    val studentCount: Int,
    val workload: Int, // 总卷数（学生抽评和互评不需要）
    val isEnabledTempRank: Boolean, // [仅复评模式可用]当前是否启用了临时排名
    val subjectList: List<ProgressSubjectEntity>
)
