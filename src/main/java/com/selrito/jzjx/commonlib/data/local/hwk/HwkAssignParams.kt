/*
 * Holds the parameters sent when assigning homework, with every top-level field nullable so
 * callers set only what applies. Questions are grouped by type in HwkAssignParamsQu, and each
 * question is an HwkAssignParamsQuItem that also acts as an IHwkPreviewItem, so preview screens
 * can edit scores in place. Grading duties pair a teacher with a question order. The Gson names on
 * the nested classes map the Kotlin property names to the JSON keys.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

import com.google.gson.annotations.SerializedName

class HwkAssignParams {
    var allowOverdue: Int? = null // 是否允许逾期提交：0 否 1是
    var answerReleaseTime: Int? = null // 答案发布时间 0 全部学生提交后 1 作业结束后 2 自定义时间
    var answerReleaseTimeCustom: String? = null // 自定义答案时间
    var beginTime: String? = null // 开始时间
    var classNums: String? = null // 班级号 "1,2,3"
    var correctType: Int? = null
    var distributionMode: Int? = null //教辅使用，分配模式
    var endTime: String? = null // 截止时间
    var gradeId: Int? = null
    var hwContentNewQuestionList: List<HwkAssignParamsQu>? = null
    var hwContentNewTeacherList: List<HwkAssignCheckTchItem>? = null
    var id: Int? = null // 草稿作业id(用于发布草稿)
    var isDraft: String? = null //	String	预留字段
    var level: Int? = null // 难易度
    var needSolutionProcess: Int? = null // 是否需要详细解题过程 0 不需要 1 需要 -1 由allFlag代替
    var questionAnswerList: String? = null // List<StudentQuItem>字符串
    var questionList: String? = null // List<AssignParamsQuItem>字符串
    var schoolId: Int? = null
    var status: Int? = null // 状态：0 未布置 1 已布置
    var studentIds: String? = null // 学生id 
    var subjectId: Int? = null
    var teacherId: Int? = null
    var title: String? = null
    var type: Int? = null

    /**
     * Groups one question type's items; questionTypeId is serialized under the key
     * hwQuestionTypeId.
     */
    data class HwkAssignParamsQu(
        @SerializedName("hwQuestionTypeId") val questionTypeId: Int,
        @SerializedName("questionList") val questionList: List<HwkAssignParamsQuItem>,
        @SerializedName("questionTypeName") val questionTypeName: String? = null,
    )

    /**
     * questionTypeId and optionCount have no SerializedName, so they keep their property names as
     * JSON keys.
     */
    data class HwkAssignParamsQuItem(
        val questionTypeId: Int,
        @SerializedName("hwQuestionOrder") val questionOrder: Int,
        @SerializedName("hwQuestionScore") var questionScore: Double,
        @SerializedName("examQuestionId") val examQuestionId: Int? = null,
        @SerializedName("questionContent") val questionContent: String? = null,
        @SerializedName("questionAnswer")
        val questionAnswer: String? = null, // 选填 答案 0 无答案 1 有答案 选填 答案 0 无答案 1 有答案 最好为List<String> 改为String，"0"/"1"
        val optionCount: Int? = null,
        val difficulty: Double? = null,
    ) : IHwkPreviewItem {

        // 题号不保存，始终为空
        override var hwkQuNumber: String
            get() = ""
            set(value) {}

        /**
         * Reads and writes questionScore directly, so setting 5.0 from a preview list makes
         * hwQuestionScore 5.0 when serialized.
         */
        override var hwkScore: Double
            get() = questionScore
            set(value) {
                questionScore = value
            }

        /**
         * A missing examQuestionId reads as 0.
         */
        override val hwkQuID: Int
            get() = examQuestionId ?: 0

        override val hwkQuTypeID: Int
            get() = questionTypeId

        /**
         * A missing difficulty reads as 0.0.
         */
        override val hwkDifficulty: Double
            get() = difficulty ?: 0.0

        override val hwkQuestion: String
            get() = questionContent ?: ""
    }

    /**
     * One row per teacher and the question order that teacher may grade.
     */
    data class HwkAssignCheckTchItem(
        @SerializedName("teacherId") val teacherId: Int, // 教师ID
        @SerializedName("hwTeacherQuestionOrderList") val questionOrder: Int, // 可批改题号
    )
}
