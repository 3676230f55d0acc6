/*
 * Shows a bottom dialog for reordering answer sheets and defines a drag callback that reorders an
 * ImageSortAdapter's items in place as a RecyclerView row is dragged, then tells the adapter about
 * the move.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.runtime.Composable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.jalrenex.homework.ui.wrapper.ImageSortAdapter
import com.jalrenex.homework.vm.ExceptionPaperVM
import com.jalrenex.lib.ui.dialog.CommonBottomDialog

@Composable
fun ExceptionSortDialog(vm: ExceptionPaperVM) {
    CommonBottomDialog(
        false,
        "调整答卷顺序",
        onDismiss = {},
        onConfirm = {},
        onCancel = {},
    ) {
    }
}

/**
 * Drag is allowed in all four directions, and the swipe flags are 0, so rows can only be dragged,
 * not swiped.
 */
private fun dragCallback(adapter: ImageSortAdapter) =
    object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN,
        0
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val list = adapter.itemList
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            // Shift the dragged item step by step so the other items keep their order
            if (from < to) {
                for (i in from until to) {
                    // list.set returns the element it replaced, so this one line swaps neighbours
                    // i and i+1; on [A,B,C] moving 0 to 2 gives [B,A,C] then [B,C,A].
                    list[i] = list.set(i + 1, list[i])
                }
            } else {
                for (i in from downTo to + 1) {
                    list[i] = list.set(i - 1, list[i])
                }
            }
            // The list is already reordered here, so this notification makes the RecyclerView
            // animate the same move the data made.
            adapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
