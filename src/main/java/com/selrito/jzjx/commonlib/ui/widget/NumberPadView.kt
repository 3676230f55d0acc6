/*
 * Draws a 4-row by 3-column keypad straight onto the canvas and reports the pressed key's label to
 * a listener. fillPad builds the rows and cells once at construction. onSizeChanged sets the cell
 * sizes that drawing and touch mapping both depend on. A touch down maps its point to a cell,
 * marks the cell CLICK, invokes the listener and redraws, and a touch up returns that cell to
 * DEFAULT.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil
import kotlin.math.min

/**
 * NumberPadView
 * */
class NumberPadView : View {
    private val clickBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val normalBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var downX = 0f
    private var downY = 0f
    /**
     * A copy of the last pressed cell, kept so ACTION_UP can find the same grid slot; it is not
     * cleared after release.
     */
    private var clickedCell: Cell? = null
    /**
     * One Group per row, indexed by row number.
     */
    private val groups = arrayOfNulls<NumberPadView.Group>(TOTAL_ROW)
    private var onPadClick: ((String) -> Unit)? = null

    private var viewWidth = 0
    private var viewHeight = 0
    private var cellWidth = 0f
    private var cellHeight = 0f

    /**
     * Key labels in row-major order: row 0 is 1 2 3 and row 3 is 0 . del. The "del" label is both
     * the value the listener receives and the marker that selects the icon in drawCell.
     */
    private val numberText = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ".", "del")
    private val delBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_del_pad)
    private var dividerWidth = 0f

    companion object {
        private const val TOTAL_ROW = 4
        private const val TOTAL_COLUMN = 3
    }

    /**
     * Runs after the property initializers above it, so groups and numberText already exist when
     * fillPad runs; cell sizes stay 0 until onSizeChanged.
     */
    init {
        normalBgPaint.style = Paint.Style.FILL
        normalBgPaint.color = Color.parseColor("#f9f9f9")
        clickBgPaint.style = Paint.Style.FILL
        clickBgPaint.color = Color.parseColor("#e9e9e9")
        dividerWidth = DimenUtil.dpToPx(context, 1f).toFloat()
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = dividerWidth
        linePaint.color = Color.parseColor("#e9e9e9")
        fillPad()
    }

    constructor(context: Context): super(context)
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int): super(context, attributeSet, defAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        // For example, a 300x400 px view gives 100x100 px cells and 33.3 px text.
        cellWidth = w / TOTAL_COLUMN.toFloat()
        cellHeight = h / TOTAL_ROW.toFloat()
        textPaint.textSize = cellHeight / 3f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (group in groups) {
            group?.drawCells(canvas)
        }

        drawDivider(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // Truncation picks the cell: y 250 with 100 px cells falls in row 2.
                val indexRow = (downY / cellHeight).toInt()
                val indexColumn = (downX / cellWidth).toInt()
                measureClickArea(indexRow, indexColumn)
            }

            // This only restores the look, since the listener already fired on down, so dragging
            // off the key still counts as a press.
            MotionEvent.ACTION_UP -> {
                clickedCell?.let {
                    groups[it.row]?.cells?.get(it.column)?.state = State.DEFAULT
                }
                invalidate()
            }
        }
        // Consuming every event keeps the following ACTION_UP delivered to this view.
        return true
    }

    private fun fillPad() {
        var index = 0
        for (row in 0 until TOTAL_ROW) {
            groups[row] = Group(row)
            for (column in 0 until TOTAL_COLUMN) {
                groups[row]?.cells?.set(column, Cell(numberText[index], row, column))
                index++
            }
        }
    }

    private fun drawDivider(canvas: Canvas?) {
        for (row in 0 until TOTAL_ROW) {
            if (row == 0 && row == TOTAL_ROW - 1) continue
            val startX = 0f
            val startY = row * cellHeight - dividerWidth / 2
            val endX = width.toFloat()
            val endY = row * cellHeight + dividerWidth / 2
            canvas?.drawLine(startX, startY, endX, endY, linePaint)
        }

        for (column in 0 until TOTAL_COLUMN) {
            if (column == 0 && column == TOTAL_COLUMN - 1) continue
            val startX = column * cellWidth - dividerWidth / 2
            val startY = 0f
            val endX = column * cellWidth - dividerWidth / 2
            val endY = height.toFloat()
            canvas?.drawLine(startX, startY, endX, endY, linePaint)
        }
    }

    /**
     * Only upper bounds are checked, so a row or column index past the grid is ignored.
     */
    private fun measureClickArea(row: Int, column: Int) {
        if (column < TOTAL_COLUMN && row < TOTAL_ROW) {
            val cell = groups[row]?.cells?.get(column)
            cell?.let {
                // A fresh Cell is stored rather than the grid's own cell, so later code uses only
                // its row and column.
                clickedCell = Cell(it.num, it.row, it.column)
                it.state = State.CLICK
                onPadClick?.invoke(it.num)
            }
            invalidate()
        }
    }

    fun setOnPadClickListener(l: ((String) -> Unit)) {
        onPadClick = l
    }

    /**
     * Holds the cells of one row; the constructor argument receives the row index from fillPad.
     */
    inner class Group(val column: Int) {
        val cells = arrayOfNulls<Cell>(TOTAL_COLUMN)

        fun drawCells(canvas: Canvas?) {
            for (cell in cells) {
                cell?.drawCell(canvas)
            }
        }
    }

    enum class State {
        DEFAULT,    // 默认
        CLICK   // 点击
    }

    inner class Cell(
        val num: String,
        val row: Int,
        val column: Int,
        var state: State = State.DEFAULT
    ) {
        fun drawCell(canvas: Canvas?) {
            val startX = cellWidth * column
            val startY = cellHeight * row
            val endX = cellWidth * (column + 1)
            val endY = cellHeight * (row + 1)
            val rect = RectF(startX, startY, endX, endY)
            if (state == State.CLICK) {
                canvas?.drawRect(rect, clickBgPaint)
            } else {
                canvas?.drawRect(rect, normalBgPaint)
            }
            if (num == "del") {
                // The delete icon is a centered square as wide as the cell's shorter side, so a
                // 120x80 cell gets an 80x80 icon.
                val destMax = min(rect.width(), rect.height())
                val destCenterX = endX - rect.width() / 2f
                val destCenterY = endY - rect.height() / 2f
                val destSize = destMax / 2f
                val src = Rect(0, 0, delBitmap.width, delBitmap.height)
                val dest = RectF(destCenterX - destSize, destCenterY - destSize, destCenterX + destSize, destCenterY + destSize)
                canvas?.drawBitmap(delBitmap, src, dest, clickBgPaint)
            } else {
                // Text is centered horizontally by its measured width. The baseline is pushed down
                // by half the width of the first character, which is used in place of the glyph
                // height.
                val centerX = (column + 0.5f) * cellWidth - textPaint.measureText(num) / 2f
                val centerY = (row + 0.5f) * cellHeight + textPaint.measureText(num, 0, 1) / 2f
                canvas?.drawText(num, centerX, centerY, textPaint)
            }
        }
    }
}
