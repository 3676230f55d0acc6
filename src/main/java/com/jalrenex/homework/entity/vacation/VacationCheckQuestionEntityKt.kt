/*
 * Converts a VacationCheckQuestionEntity into VacationRecordData, copying most fields by name and
 * reshaping the few that differ.
 */
package com.jalrenex.homework.entity.vacation

import com.jalrenex.homework.bean.vacation.VacationRecordData

/**
 * rangeColor and isEdited have no place in the bean, so they are left out.
 */
fun VacationCheckQuestionEntity.toBean():VacationRecordData{
    // For example, homeworkID 0 gives a null hwId, rangeID 3 becomes status 3, and isObjective
    // true gives type 0 while false gives 1.
    return VacationRecordData(
        answer=answer,
        answerScore=answerScore,
        answerText=answerText,
        answerUrl=answerUrl,
        hwId=if(homeworkID>0)homeworkID else null,
        hwRecordStudentId=hwRecordStudentId,
        hwStudentScoreId=hwStudentScoreId,
        optionCount=optionCount,
        questionExceptionStatus=questionExceptionStatus,
        questionNum=questionNum,
        selectType=selectType,
        sheetDetailId=sheetDetailId,
        status=rangeID,
        studentScore=studentScore,
        totalScore=totalScore,
        type=if(isObjective) 0 else 1
    )
}
