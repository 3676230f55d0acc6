/*
 * Shows a three-column image grid whose items can be dragged into a new order. A RecyclerView is
 * hosted in Compose through AndroidView. An ItemTouchHelper callback rewrites adapter.itemList in
 * place during each onMove and tells the adapter about every move. When the drag ends, clearView
 * posts a change notice for the span between the last recorded positions so those cells rebind.
 */
package com.jalrenex.homework.ui.stu.recycler

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

@Composable
fun VacationImageDragRecycler(
    modifier: Modifier = Modifier,
    adapter: VacationImageAdapter
) {
    AndroidView(
        factory = { context ->
            RecyclerView(context).apply {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // With three columns, dragging in all four directions lets an item move across
                // rows as well as within one.
                layoutManager = GridLayoutManager(context, 3)
                // The factory runs only once, so this RecyclerView keeps the adapter passed in at
                // first composition.
                this.adapter = adapter 
                // Swipe directions are 0, so no swipe can start and onSwiped has no work to do.
                ItemTouchHelper(object : SimpleCallback(
                    UP or DOWN or
                            LEFT or RIGHT, 0
                ) {
                    // These hold the from and to positions of the most recent onMove call and stay
                    // at -1 until a move happens.
                    var moveFrom = -1
                    var moveTo = -1

                    override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
                    ): Boolean {
                        val items = adapter.itemList
                        val from = viewHolder.bindingAdapterPosition
                        val to = target.bindingAdapterPosition
                        // 逐个相邻交换，把拖动项移到目标位置
                        if (from < to) {
                            for (j in from until to) {
                                // set returns the old item at j + 1, which is then stored at j, so
                                // the two neighbours swap. Example: dragging [A,B,C,D] from 1 to 3
                                // gives [A,C,B,D], then [A,C,D,B].
                                items[j] = items.set(j + 1, items[j])
                            }
                        } else {
                            // This mirrors the forward case and walks the dragged item down one
                            // slot per step until it reaches to.
                            for (k in from downTo to + 1) {
                                items[k] = items.set(k - 1, items[k])
                            }
                        }
                        adapter.notifyItemMoved(from, to)
                        moveFrom = from
                        moveTo = to
                        return true
                    }

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
                    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                        super.clearView(recyclerView, viewHolder)
                        // 拖动结束后刷新移动过的区间
                        if (moveFrom >= 0 && moveTo >= 0) {
                            // The rebind is posted so it runs after the helper has finished
                            // clearing the view. Example: moveFrom 4 and moveTo 2 give start 2 and
                            // count 3.
                            recyclerView.post {
                                recyclerView.adapter?.notifyItemRangeChanged(
                                    min(moveFrom, moveTo), max(moveFrom, moveTo) - min(moveFrom, moveTo) + 1
                                )
                            }
                        }
                    }
                }).attachToRecyclerView(this)

            }
        },
        modifier = modifier
    )
}
