package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntity

/**
 * Bottom sheet of filter groups (FilterLayout): a tap on an item reports its parentID and id,
 * "重置" calls onReset and "确定" calls onConfirm and then closes the sheet.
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
        onConfirm = {
            onConfirm()
            onDismiss()
        },
        onDismiss = FilterDismissForward(onDismiss),
    ) {
        FilterLayout(
            modifier = Modifier.padding(16.dp),
            filterList = filterList,
            clickFilter = FilterSelectForward(onSelected)
        )
    }
}
