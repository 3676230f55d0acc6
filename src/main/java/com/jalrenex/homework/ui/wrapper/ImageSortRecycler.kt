/*
 * Shows an ImageSortAdapter in a grid RecyclerView hosted inside Compose, with drag-to-reorder in
 * four directions and swiping turned off. One remembered GridLayoutManager is attached in the view
 * factory, and an effect updates its span count and rebinds every item when spanCount changes.
 * While dragging, each move step rotates entries of adapter.itemList one swap at a time and
 * reports the move. The drag callback also widens a range of touched positions. When the drag
 * ends, that range is rebound and reset.
 */
package com.jalrenex.homework.ui.wrapper

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.util.ClientUtil
import kotlin.math.max
import kotlin.math.min

@Composable
fun ImageSortRecycler(
    modifier: Modifier = Modifier,
    adapter: ImageSortAdapter,
    spanCount: Int = 3,
) {
    val context = LocalContext.current
    // Remembered so recomposition keeps the same GridLayoutManager; only the first spanCount is
    // used in the constructor, and later values reach it through the effect below.
    var layoutManager = remember { mutableStateOf(GridLayoutManager(context, spanCount)) }

    LaunchedEffect(spanCount) {
        layoutManager.value.spanCount = spanCount
        // Every item is rebound because a new column count changes where each item sits in the
        // grid.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        if (ClientUtil.isDebug) Log.i("RecyclerCompose", "列数：$spanCount");
    }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            RecyclerView(context).also {
                it.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                if(it.itemDecorationCount == 0) it.addItemDecoration(ImageSortAdapter.ItemDecoration())
                // This is the same instance held in state, so the span count set by the effect
                // applies to this RecyclerView.
                it.layoutManager = layoutManager.value
                it.adapter = adapter
                val helper = ItemTouchHelper(dragCallback(adapter))
                helper.attachToRecyclerView(it)

            }
        }
    )
}

private fun dragCallback(adapter: ImageSortAdapter) = object : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
    0
) {
    // A value of -1 means no move has been recorded since the last clearView; moveFrom and moveTo
    // are the lowest and highest positions touched in the current drag.
    var moveFrom = -1

    var moveTo = -1

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val itemList = adapter.itemList
        var formPosition: Int = viewHolder.bindingAdapterPosition
        var toPosition: Int = target.bindingAdapterPosition
        if (formPosition < toPosition) {
            for (index in formPosition until toPosition) {
                // Swaps neighbours, since set returns the old value: for [A,B,C,D] moving 1 to 3,
                // index 1 gives [A,C,B,D] and index 2 gives [A,C,D,B].
                itemList.set(index, itemList.set(index + 1, itemList[index]))
            }
        } else {
            // Mirror of the loop above, carrying the item down to a lower index.
            for (index in formPosition downTo toPosition + 1) {
                itemList.set(index, itemList.set(index - 1, itemList[index]))
            }
        }
        adapter.notifyItemMoved(formPosition, toPosition)
        // Each step widens the range, so moves 2 to 3 then 3 to 4 leave moveFrom 2 and moveTo 4.
        moveFrom = if (moveFrom < 0) min(formPosition, toPosition) else min(moveFrom, min(formPosition, toPosition))
        moveTo = max(moveTo, max(formPosition, toPosition))
        return true
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        // Nothing to rebind when the item was picked up but never moved.
        if (moveFrom < 0 || moveTo < 0) return
        // Rebinding is posted so it runs after the drag animation finishes, refreshing every row
        // the drag passed through so position-based content stays right.
        val start = min(moveFrom, moveTo)
        val count = max(moveFrom, moveTo) - start + 1
        // Reset before posting so the next drag starts an empty range.
        moveFrom = -1
        moveTo = -1
        recyclerView.post {
            recyclerView.adapter?.notifyItemRangeChanged(
                start,
                count
            )
        }
    }

    // Swipe directions are 0, so this is never expected to do work.
    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) = Unit

}
