/*
 * Holds one student's answer to a marking question, plus local state for editing its score.
 * Calling setTempScore changes which value getDisplayScore shows: tempScore once the item is
 * marked edited, studentScore otherwise.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.util.extension.scaleNumber

/**
 * Most fields are nullable. Only studentScore, remarkErrScore, tempScore, originScore,
 * classTeacherID and the two edit flags can be changed after construction.
 */
data class MarkQuDetailItem(
    val id: Long?,
    val abnormalState: Int?,
    val abnormalType: Int?,
    val backCount: Int?,
    val carryType: Int,
    val errorScore: Double,
    val examPaperId: Int,
    val examQuestionGroup: String?,
    val fontRate: Double,
    val questionNum: String,
    val questionNum1: List<String>?,
    val questionUrl: String?,
    val questionUrlNext: String?,
    val readCount: String?,
    val remarksList: List<MarkQuRemarks>?,
    val sign: Int?,
    val studentId: Int,
    var studentScore: Double?,
    val type: Int,
    val workload: String?,
    val workloadAll: String?,
    val rowNum: Int?,
    val scanRecordId: Int?,
    val ifRepeat: Boolean?,
    val isRemark: Int?,

    var remarkErrScore: Double?,

    val hasArbitration: Int?,
    val arbitrationScore: Double?,
    val changeScore: Double?,

    val score1: Double?,
    val teacherId: Int?,
    val teacherName: String?,
    val score2: Double?,
    val score3: Double?,
    val teacherId2: Int?,
    val teacherId3: Int?,
    val teacherName2: String?,
    val teacherName3: String?,
    val createTime: String?,
    val switchStatus: Int?,
    val tempEvaluateNum: Int?,
    val tempCount: Int?,

    var tempScore: Double?,
    var originScore: Double?,

    var classTeacherID: Int?,
    //是否改动过成绩
    var isEdited: Boolean = false,
    var isEditRemarkArbitration: Boolean? = null
) {

    /**
     * 设置临时分数，并标记是否改动过成绩
     *
     * @param targetScore 临时分数
     * @param edited 是否改动过成绩
     */
    fun setTempScore(
        targetScore: Double?,
        edited: Boolean = true
    ) {
        this.tempScore = targetScore
        // Passing edited = false still stores targetScore, but the display falls back to
        // studentScore.
        isEdited = edited
    }

    /**
     * 获取成绩显示到界面上的
     *
     * @param symbol 要显示的占位符
     * @return 改动过时返回临时分数，否则返回原始分数（格式化后）,
     * 分数为null 或者格式化结果为null 则返回占位符
     */
    fun getDisplayScore(symbol: String = "--"): String {
        // isEdited alone picks the source. If isEdited is true and tempScore is null, the
        // placeholder is shown even when studentScore holds a value.
        val trueScore = if (isEdited) {
            tempScore
        } else {
            // studentScore is mutable, so updating it changes the display of any item that has not
            // been edited.
            studentScore
        }
        //只保留一位小数
        return trueScore?.scaleNumber(1) ?: symbol
    }

}
