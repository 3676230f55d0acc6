package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.ui.Modifier
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterUiState

/**
 * Ripple-free tap on the filter screen's confirm text: opens the exam-point analysis for the
 * screen's mode (0 student, 1 class, 2 grade) with the selection shown at the last recomposition.
 * A missing choice is passed on as null; ExamPointAnalActivity.start refuses what its mode needs.
 */
internal fun Modifier.clickNoRipple(
    context: Context,
    filterState: ExamPointFilterUiState.FilterState,
    internalState: ExamPointFilterUiState.InternalState
): Modifier = clickNoRipple {
    ExamPointAnalActivity.start(
        context, ExamPointAnalParam(
            internalState.mode,
            levelID = filterState.level?.id,
            year = filterState.year?.key?.toString()?.toIntOrNull(),
            gradeID = filterState.year?.id,
            classType = filterState.classType?.keyInt(),
            clsNum = filterState.cls?.key?.toString(),
            studentID = filterState.student?.id,
            studentName = filterState.student?.name,
            subjectID = filterState.subject?.id,
            subjectName = filterState.subject?.name,
            timeID = filterState.time?.id,
            rangeID = filterState.range?.keyInt()
        )
    )
}
