/*
 * Holds a homework summary: title, end time, a question list and finished and unfinished student
 * lists.
 */
package com.jalrenex.lib.bean.qa

data class HwkCommitData(
    var correctObjQuestionVOList: List<CorrectObjQuestionVO>,
    var endTime: String,
    var finishStudents: List<HwkFinishStudent>?,
    var title: String,
    var unFinishStudents: List<HwkFinishStudent>?,
    var viewReport: Int,

    var correctType: Int,
    var correctFlag: Int
)
