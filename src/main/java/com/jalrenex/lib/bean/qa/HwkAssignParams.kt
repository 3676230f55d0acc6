/*
 * Holds one homework assignment request as nullable settings plus two nested lists: question
 * groups and teacher-to-question-order pairs. Each question item implements IHwkPreviewItem, so
 * preview code can read it through hwk* properties. Those properties map onto the item's own
 * fields and give defaults for nulls. A score edited through hwkScore is written back into
 * questionScore on the same object.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.resources.IHwkPreviewItem

class HwkAssignParams {
    var id: Int? = null
    var allowOverdue: Int? = null
    var answerReleaseTime: Int? = null
    var answerReleaseTimeCustom: String? = null
    var beginTime: String? = null
    var classNums: String? = null
    var endTime: String? = null
    var gradeId: Int? = null
    var level: Int? = null
    var needSolutionProcess: Int? = null
    var isDraft: String? = null
    var questionAnswerList: String? = null
    var questionList: String? = null
    var schoolId: Int? = null
    var status: Int? = null
    var studentIds:String?=null
    var subjectId: Int? = null
    var teacherId: Int? = null
    var title: String? = null
    var correctType: Int? = null
    var distributionMode: Int? = null
    var type: Int? = null
    /**
     * Nothing checks that each item's questionTypeId matches the questionTypeId of its group.
     */
    var hwContentNewQuestionList:List<HwkAssignParamsQu>?=null
    var hwContentNewTeacherList:List<HwkAssignCheckTchItem>?=null

    data class HwkAssignParamsQu(val questionTypeId:Int, val questionList:List<HwkAssignParamsQuItem>, val questionTypeName:String?=null)

    /**
     * questionScore is the only var, so hwkScore can change it. Because this is a data class,
     * equals and hashCode change with the score.
     */
    data class HwkAssignParamsQuItem(val questionTypeId:Int, val questionOrder:Int,
                                     var questionScore:Double, val examQuestionId:Int?=null,
                                     val questionContent:String?=null,val questionAnswer:String?=null,
                                     val optionCount:Int?=null, val difficulty:Double?=null):
        IHwkPreviewItem {
        /**
         * A null examQuestionId reads as 0, so every item without one reports the same ID.
         */
        override val hwkQuID: Int get() =examQuestionId?:0
        override var hwkQuNumber: String get() = ""
        /**
         * Numbering is not stored here; hwkQuNumber always reads an empty string whatever is
         * set.
         */
        set(number) {}
        override val hwkQuTypeID: Int get() =questionTypeId
        override val hwkDifficulty: Double get() =difficulty?:0.0
        override val hwkQuestion: String get() =questionContent?:""
        /**
         * Setting hwkScore to 5.0 stores 5.0 in questionScore, which this getter then returns.
         */
        override var hwkScore: Double get() = questionScore
        set(score) {
            questionScore=score
        }


    }
    /**
     * One entry pairs a teacherId with a questionOrder value. No item object is referenced.
     */
    data class HwkAssignCheckTchItem(val teacherId:Int,val questionOrder:Int)
}
