/*
 * Places FilterLayout in the shared bottom sheet, titled 筛选, with the cancel button relabelled 重置.
 * FilterLazyLayoutNestedConfirmClick and FilterSelectForward build the confirm and item-tap
 * handlers from the given callbacks.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntity

/**
 * The filter groups in a bottom sheet: a tap on an item reports its parentID and id to
 * [onSelected], 重置 calls [onReset], 确定 closes the sheet and then confirms.
 */
@Composable
fun FilterDialog(
    isShow: Boolean,
    filterList: List<FilterEntity>,
    onSelected: (parentID: Int, itemID: Int) -> Unit,
    onConfirm: () -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
) {
    CommonBottomDialog(
        isShow = isShow,
        title = "筛选",
        cancelText = "重置",
        onCancel = onReset,
        onConfirm = FilterLazyLayoutNestedConfirmClick(onDismiss, onConfirm),
        onDismiss = onDismiss,
    ) {
        // The height cap comes before verticalScroll, so the list scrolls inside at most 400dp.
        // The padding comes after it, so it scrolls with the items and does not stay fixed at the
        // edge.
        FilterLayout(
            modifier = Modifier
                .heightIn(max = 400.dp)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            filterList = filterList,
            clickFilter = FilterSelectForward(onSelected),
        )
    }
}
