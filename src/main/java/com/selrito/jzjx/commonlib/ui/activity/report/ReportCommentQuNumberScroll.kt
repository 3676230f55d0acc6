/*
 * Scrolls the question-number list so that the first selected entry comes into view.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.lazy.LazyListState
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity

private suspend fun reportCommentQuNumberScroll(
    quNumberList: List<ReportCommentQuNumberEntity>,
    scrollState: LazyListState,
) {
    quNumberList.indexOfFirst { it.isSelected }.let {
        // A result of -1 (nothing selected) or 0 leaves the scroll position unchanged.
        if (it > 0) {
            // Index 1 scrolls to the very top. Index 5 brings item 5 to the top.
            if (it == 1) {
                scrollState.animateScrollToItem(0, 0)
            } else {
                scrollState.animateScrollToItem(it, 0)
            }
        }
    }
}
