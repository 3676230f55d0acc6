/*
 * Draws a ring chart in which each entry is an arc whose sweep equals its share of the total.
 * setStatisticData turns (color, count) pairs into (color, fraction) pairs and invalidates.
 * onMeasure fits a square arc rectangle into the smaller side. onDraw sweeps each fraction from
 * the top, then rotates the canvas so the next arc starts where the last one ended.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selrito.jzjx.commonlib.utils.DimenUtil
import kotlin.math.min

/**
 * @Description [StatisticsCircleView]，
 *              使用Canvas绘制了一个统计图，该图由不同颜色的弧形扇区组成，
 *              每个扇区代表一个数据项，参数是颜色 和 数据
 */
class StatisticsCircleView : View {
    private var arcPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 弧形的画笔

    private val drawDataList = mutableListOf<Pair<Int, Float>>()  // 要绘制的数据列表
    /**
     * Stroke width of 16dp. The arc rectangle is inset by half of it so the stroke stays inside
     * the view.
     */
    private var paintWidth = DimenUtil.dpToPx(context, 16F).toFloat()
    private var radius = 0F

    // 绘制圆弧的区域
    private var drawRectF = RectF()

    //    要绘制圆的中心点坐标
    private var centerX = 0
    private var centerY = 0

    constructor(context: Context) : super(context) {
        arcPaint.strokeWidth = paintWidth
        arcPaint.style = Paint.Style.STROKE
        arcPaint.color = Color.CYAN
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        arcPaint.strokeWidth = paintWidth
        arcPaint.style = Paint.Style.STROKE
        arcPaint.color = Color.CYAN
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        arcPaint.strokeWidth = paintWidth
        arcPaint.style = Paint.Style.STROKE
        arcPaint.color = Color.CYAN
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val minSize = min(width.toFloat(), height.toFloat())
        radius = minSize / 2f
        centerX = width / 2
        centerY = height / 2
        // 自定义 RectF对象，用于绘制圆弧，考虑了线宽
        val rectFPadding = paintWidth / 2f
        drawRectF.set(
            centerX - radius + rectFPadding,
            centerY - radius + rectFPadding,
            centerX + radius - rectFPadding,
            centerY + radius - rectFPadding
        )

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 计算每个数据对应的角度
        canvas.save()
        var angle: Float

        for (data in drawDataList) {
            // Example: counts 1 and 3 give fractions 0.25 and 0.75. That draws a 90° arc, rotates
            // 90°, then draws a 270° arc.
            angle = 360f * data.second
            arcPaint.color = data.first
            canvas.drawArc(drawRectF, -90f, angle, false, arcPaint)
            // 通过不断旋转画布来实现依次绘制多个圆弧
            canvas.rotate(angle, centerX.toFloat(), centerY.toFloat())
        }

        // Undoes the accumulated rotations so later drawing on the canvas is not turned.
        canvas.restore()
    }

    fun setStatisticData(data: MutableList<Pair<Int, Int>>) {
        drawDataList.clear()

        var total = 0
        data.forEach {
            total += it.second
        }
        data.forEach {
            // Entries with a count of zero or less are dropped. If every count is zero, nothing is
            // added, the division never runs and the ring is blank.
            if (it.second > 0) drawDataList.add(Pair(it.first,
                it.second / total.toFloat()))
        }
        invalidate()
    }

}
