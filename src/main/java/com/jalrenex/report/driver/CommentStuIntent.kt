/*
 * Lists student-level actions: picking a student by ID with an optional image URL, and two
 * start-up events sharing item, classNum, subjectID and an Int isObjective.
 */
package com.jalrenex.report.driver

sealed class CommentStuIntent{
    data class ClickStu(val stuID : Int, val imgUrl: String?) : CommentStuIntent()

    data class Init(
        val item: String,
        val statID: Int,
        val classNum: String,
        val subjectID: Int,
        val isObjective : Int,
        val statClassID : Int,
        val statSchoolID: Int,
        val isItemScore : Boolean
    ) : CommentStuIntent()

    /**
     * Carries examID, questionNum, sheetDetailID and markInfoPointID where Init carries statID,
     * statClassID, statSchoolID and isItemScore.
     */
    data class InitTemp(
        val item: String,
        val examID: Int,
        val classNum: String,
        val subjectID: Int,
        val questionNum: String,
        val sheetDetailID: Int,
        val markInfoPointID: Int,
        val isObjective : Int
    ) : CommentStuIntent()

}
