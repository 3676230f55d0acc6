/*
 * Holds one student's homework analysis row with a Double score and String times, exposing it
 * through IHwkAnalysisStuStatus by forwarding each overridden property to a constructor field.
 */
package com.jalrenex.lib.bean.qa

data class HwkAnalysisStuVO(
    val answerStudent: Any,
    val avatar: Any,
    val classNum: String,
    val gradeId: Int,
    val name: String,
    val schoolId: Int,
    val score: Double,
    val scoreRate: Any,
    val studentId: Int,
    val submitTime: Any,
    val timeUsed: String,
    val uploadTime: String,
) : IHwkAnalysisStuStatus{
    override val stuName: String get() {
        return name
    }

    override val stuID: Int get() {
        return studentId
    }

    /**
     * Returns score as given, so any rounding or formatting is left to callers.
     */
    override val stuScore: Double get() {
        return score
    }

    override val stuDuration: String get() {
        return timeUsed
    }

    /**
     * Commit time is taken from uploadTime, not submitTime, which stays untyped and unused here.
     */
    override val stuCommitTime: String get() {
        return uploadTime
    }

    override val stuClassNum: String get() {
        return classNum
    }

    override val stuGradeID: Int get() {
        return gradeId
    }

    override val stuSchoolID: Int get() {
        return schoolId
    }
}
