package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailUiState
import com.selrito.jzjx.commonlib.utils.clickNoRipple
import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM

/**
 * Ripple-free tap on the title bar's filter text: opens the filter mask, or closes it when it is
 * already open, reading the filter state at the moment of the tap.
 */
internal fun Modifier.examKngDetailFilterClick(
    model: ExamKngDetailVM,
    filterState: State<ExamKngDetailUiState.FilterState>
): Modifier = clickNoRipple {
    val isShow = ExamKngDetailActivity.currentFilterState(filterState).isShow
    model.dispatch(ExamKngDetailIntent.ShowFilter(!isShow))
}
