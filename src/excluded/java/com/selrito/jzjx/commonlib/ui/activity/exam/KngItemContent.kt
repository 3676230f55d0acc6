/*
 * Builds one row of the selected-knowledge lazy list: the entity at the given index is drawn
 * through the activity's KngItem, followed by a divider. A row click opens question selection, and
 * a delete dispatches DeleteKng to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.drive.exam.ExamSelectedKngUiBehavior
import com.selrito.jzjx.commonlib.drive.exam.ExamSelectedKngUiState
import com.selrito.jzjx.commonlib.vm.exam.ExamSelectedKngVM

/**
 * 已选知识点列表的单项内容：知识点条目加分割线。
 */
class KngItemContent(
private val items: List<ExamKngEntity>,
private val activity: ExamSelectedKngActivity,
private val uiState: State<ExamSelectedKngUiState>,
private val vm: ExamSelectedKngVM
) {
@Composable
operator fun LazyItemScope.invoke(index: Int) {
    // Throws if index is outside the bounds of items.
    val kng = items[index]
    // The state is read when the click fires, not at composition, so navigation uses the latest
    // mode and IDs.
    activity.KngItem(
        kng = kng,
        onClick = { selectedKng ->
            activity.gotoQuSelect(
                uiState.value.mode,
                uiState.value.levelID,
                uiState.value.subjectID,
                uiState.value.studentID,
                selectedKng.knowledgeID,
                selectedKng.name
            )
        },
        onDelete = { knowledgeID ->
            vm.dispatch(ExamSelectedKngUiBehavior.DeleteKng(knowledgeID))
        }
    )
    HorizontalDivider()
}
}
