/*
 * Maps VacationRecordData to VacationCheckQuestionEntity, defaulting null hwId, status and type to
 * -1 and null questionNum to an empty string.
 */
@file:JvmName("VacationRecordBeanKt")

package com.jalrenex.homework.bean.vacation

import androidx.compose.ui.graphics.Color
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity

/**
 * The colour comes from the first rangeList entry whose Int equals the raw status, e.g. status 2
 * with (2, _, Red) gives Red, while a null status or no match gives Black; the flag built from
 * type is true only for type 0.
 */
fun VacationRecordData.toEntity(rangeList: List<Triple<Int, String, Color>>): VacationCheckQuestionEntity {
    // Arguments after answerUrl are positional, so their order must match the constructor.
    val entity = VacationCheckQuestionEntity(
        answer = answer,
        answerScore = answerScore,
        answerText = answerText,
        answerUrl = answerUrl,
        hwId ?: -1,
        hwRecordStudentId,
        hwStudentScoreId,
        optionCount,
        questionExceptionStatus,
        questionNum ?: "",
        selectType,
        sheetDetailId,
        status ?: -1,
        (rangeList.firstOrNull { it.first == status }?.third ?: Color.Black),
        studentScore,
        totalScore,
        (type ?: -1) == 0,
        false
    )
    return entity
}
