/*
 * Immutable snapshot of the student list: loaded entries, page counter, paging status and swipe
 * refresh and load-more flags, all idle by default.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.widget.SmartSwipeStateFlag

data class QualityStuUiState(
    val stuList: List<QualityStuEntity> = emptyList(),
    val stuPage: Int = -1,
    val pagingState: PagingState = PagingState.IDLE,
    val refreshFlag: SmartSwipeStateFlag = SmartSwipeStateFlag.IDLE,
    val loadMoreFlag: SmartSwipeStateFlag = SmartSwipeStateFlag.IDLE,
)
