// Stand-in for BRV: draws a drawable between list rows or grid cells.
package com.drake.brv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import kotlin.math.abs

/**
 * Only a drawable can be given; the library's setDivider, setColor and margin settings are absent,
 * so thickness comes from the drawable or falls back to 1 pixel.
 */
class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    @DrawableRes
    var drawable: Int = 0
        set(value) {
            field = value
            divider = ContextCompat.getDrawable(context, value)
        }

    var orientation = DividerOrientation.HORIZONTAL

    /** Grid only: also draw along the outer edges. */
    var includeVisible = false

    /** List only: also draw above the first row. */
    var startVisible = false

    /** List only: also draw below the last row. */
    var endVisible = false

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    private val size: Int
        get() = divider?.let { d -> d.intrinsicHeight.takeIf { it > 0 } ?: abs(d.bounds.height()).takeIf { it > 0 } } ?: 1

    /** Which sides of the item at [position] get a divider: left, top, right, bottom. */
    private fun sides(parent: RecyclerView, position: Int): BooleanArray {
        val count = parent.adapter?.itemCount ?: 0
        val grid = parent.layoutManager as? GridLayoutManager
        if (orientation == DividerOrientation.GRID && grid != null) {
            val lookup = grid.spanSizeLookup
            val spans = grid.spanCount
            val column = lookup.getSpanIndex(position, spans)
            val row = lookup.getSpanGroupIndex(position, spans)
            val lastRow = lookup.getSpanGroupIndex(count - 1, spans)
            val lastColumn = column + lookup.getSpanSize(position) >= spans
            return booleanArrayOf(
                includeVisible && column == 0, includeVisible && row == 0,
                !lastColumn || includeVisible, row != lastRow || includeVisible,
            )
        }
        // Every orientation but GRID on a GridLayoutManager is drawn as a vertical list with
        // dividers under rows, whereas the library's VERTICAL puts dividers between columns.
        return booleanArrayOf(false, startVisible && position == 0, false, position < count - 1 || endVisible)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || divider == null) return
        val s = sides(parent, position)
        outRect.set(if (s[0]) size else 0, if (s[1]) size else 0, if (s[2]) size else 0, if (s[3]) size else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val box = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val s = sides(parent, position)
            parent.getDecoratedBoundsWithMargins(child, box)
            if (s[0]) drawAt(canvas, d, box.left, box.top, box.left + size, box.bottom)
            if (s[1]) drawAt(canvas, d, box.left, box.top, box.right, box.top + size)
            if (s[2]) drawAt(canvas, d, box.right - size, box.top, box.right, box.bottom)
            if (s[3]) drawAt(canvas, d, box.left, box.bottom - size, box.right, box.bottom)
        }
    }

    private fun drawAt(canvas: Canvas, d: Drawable, left: Int, top: Int, right: Int, bottom: Int) {
        d.setBounds(left, top, right, bottom)
        d.draw(canvas)
    }
}
