/*
 * Holds one student's homework analysis row; most fields are typed Any, so callers must check or
 * cast them before use.
 */
package com.jalrenex.lib.bean.qa

data class HwkAnalysisStuItem(
    val answerStudent: Any,
    val avatar: Any,
    val classNum : String,
    val gradeId: Int,
    val name: String,
    val schoolId: Int,
    val score: Any,
    val scoreRate: Any,
    val studentId: Int,
    val submitTime: Any,
    val timeUsed: Any,
    val uploadTime: Any,
)
