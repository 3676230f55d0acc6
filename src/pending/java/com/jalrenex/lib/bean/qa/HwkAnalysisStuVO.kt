package com.jalrenex.lib.bean.qa

/**
 * Adapts one student's row to IHwkAnalysisStuStatus; score, timeUsed and uploadTime are concretely
 * typed here, unlike HwkAnalysisStuItem.
 */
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
    override fun getStuName(): String {
        return name
    }

    override fun getStuID(): Int {
        return studentId
    }

    override fun getStuScore(): Double {
        return score
    }

    /**
     * Returns timeUsed unparsed, as a String.
     */
    override fun getStuDuration(): String {
        return timeUsed
    }

    /**
     * The commit time comes from uploadTime, not submitTime.
     */
    override fun getStuCommitTime(): String {
        return uploadTime
    }

    override fun getStuClassNum(): String {
        return classNum
    }

    override fun getStuGradeID(): Int {
        return gradeId
    }

    override fun getStuSchoolID(): Int {
        return schoolId
    }
}
