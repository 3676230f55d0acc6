/*
 * Draws annotations over a zoomable page image and lets the user add, merge and remove them. Each
 * mark in markList stores its position as fractions of the drawable's intrinsic size. drawMark
 * turns those fractions into drawable pixels, draws through the PhotoView draw matrix, and saves
 * each mark's drawRegion in view coordinates. getMarkingAgainIndex, getMarkingScoreAgain and
 * removeMark hit-test against these regions, so they see positions as of the last drawn frame.
 * Line mode turns touches into horizontal lines, while score boxes limit where a tap scores and
 * which score marks can be removed; mark and the touch path copy markList into markVM's paperState
 * list.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ImageUtils
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.ScoreBoxEntity
import com.selrito.jzjx.commonlib.ui.photoview.PhotoView
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import kotlin.math.max
import kotlin.math.min

/**
 * 点划阅卷
 */
class MarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Marks are drawn in list order, so later entries appear on top; the hit tests search from the
     * end to find the topmost mark.
     */
    val markList: ArrayList<MarkDrawable> = ArrayList()
    /**
     * Replaced as a whole by addScoreBox. While it is empty, removeMark may remove any mark and
     * tapOnAnnotation scores every tap.
     */
    private val scoreBoxList: MutableList<ScoreBoxEntity> = ArrayList()
    private val imgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 点划时画的线
     */
    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 区域
     */
    private val regionPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 图标本身的区域
     */
    private val originPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 是否画线模式
     */
    private var isLineMode = false

    /**
     * 是否正在画线
     */
    private var isDrawingLine = false

    /**
     * 当前点划起点的X，用于画线
     */
    private var tempLineStartX: Float = 0F

    /**
     * 当前点划第二个点的X
     */
    private var tempLineEndX: Float = 0F

    /**
     * 点划起点的X比例，用于存储
     */
    private var tempLineStartPercentX: Float = 0F

    /**
     * 点划第二个点的X比例
     */
    private var tempLineEndPercentX: Float = 0F

    /**
     * 点划线的Y
     */
    private var tempLineY: Float = 0F

    /**
     * 点划线的Y比例
     */
    private var tempLinePercentY: Float = 0F

    /**
     * Only when this and isDebug are both true does drawMark fill each mark's drawRegion with
     * regionPaint.
     */
    private var isDrawTestRegion: Boolean = false
    private var isDrawTestOrigin: Boolean = false
    private val isDebug: Boolean = ClientUtil.isDebug()

    /**
     * Base text size in pixels; setFontScale multiplies it, so a scale of 1.5 gives 33.
     */
    private val defFontSize: Float = 22f

    private var tempMarkScale: Float = 1f

    private val scoreBoxPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Question number of the selected score box; it stays empty until selectedScoreBox(String)
     * sets it. It decides which box is outlined, which score marks removeMark may remove, and
     * where tapOnAnnotation scores.
     */
    private var selectedBoxQuestionNum: String = ""

    /**
     * Resolved on first use and scoped to the hosting activity. The cast fails if the view's
     * context is not a ComponentActivity.
     */
    private val markVM by lazy {
        ViewModelProvider(context as ComponentActivity).get(MarkVM::class.java)
    }

    init {
        textPaint.color = resources.getColor(R.color.colorAccent0, context.theme)

        textPaint.textSize = defFontSize

        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = 3f
        linePaint.color = Color.RED

        // Stroke style outlines the score box rather than filling it; the text size goes through
        // px, so it scales with screen density.
        scoreBoxPaint.strokeWidth = 4f
        scoreBoxPaint.color = Color.parseColor("#3F87F4")
        scoreBoxPaint.textSize = 24.px()
        scoreBoxPaint.style = Paint.Style.STROKE

        regionPaint.color = Color.LTGRAY
        // Alpha 76 on the 0–255 scale is roughly 30% opacity, so the debug region overlay lets the
        // image show through.
        regionPaint.alpha = 76

        originPaint.color = Color.MAGENTA
    }

    /**
     * Converts a dp-style value to pixels by screen density; for example, 24 at density 2.0 gives
     * 48f.
     */
    private fun Number.px(): Float = toFloat() * context.resources.displayMetrics.density

    /**
     * Draw order is the image (super), then all marks, then the selected score box, then the
     * in-progress line, so the line being dragged sits above everything.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        super.onDraw(canvas)
        markList.forEach { drawMark(canvas, it) }
        if (scoreBoxList.isNotEmpty()) drawScoreBox(canvas)
        // The preview line is held in drawable pixels, so concatenating drawMatrix places it
        // correctly at the current zoom and pan.
        if (isDrawingLine) {
            canvas.save()
            canvas.concat(attacher.drawMatrix)
            canvas.drawLine(
                tempLineStartX, tempLineY, tempLineEndX, tempLineY, linePaint
            )
            canvas.restore()
        }
    }

    /**
     * Converts the touch into fractions of the on-screen image rect and into drawable pixels. For
     * example, displayRect left 100 and width 400 with ev.x 300 give xPercent 0.5; a
     * 2000-pixel-wide drawable then gives 1000. Line mode handles touches inside the image, and a
     * line whose finger lifts outside the image is finished by the second branch. All other
     * touches go to PhotoView.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        // With no display rect yet, nothing can be mapped, so the event goes straight to
        // PhotoView.
        val area = displayRect ?: return super.dispatchTouchEvent(ev)
        val xPercent: Float = (ev.x - area.left) / area.width()
        val yPercent: Float = (ev.y - area.top) / area.height()
        val position = FloatArray(2).apply {
            val realX = drawable.intrinsicWidth * xPercent
            val realY = drawable.intrinsicHeight * yPercent
            this[0] = realX
            this[1] = realY
        }
        val startX = position[0]
        // A line started inside the image and dragged out no longer matches here, but
        // isDrawingLine stays true, so the branch below handles its release.
        if (isLineMode && area.contains(ev.x, ev.y)) {
            when (ev.action) {
                // The Y of the press is kept for the whole gesture, so every stored line is
                // horizontal. The fractions are what gets saved; the pixel values only feed the
                // preview.
                MotionEvent.ACTION_DOWN -> {
                    tempLineStartPercentX = xPercent
                    tempLinePercentY = yPercent
                    tempLineStartX = startX
                    tempLineY = position[1]
                    isDrawingLine = true
                }
                // Only the end X follows the finger; postInvalidate schedules onDraw to refresh
                // the preview.
                MotionEvent.ACTION_MOVE -> {
                    tempLineEndX = position[0]
                    isDrawingLine = true
                    postInvalidate()
                }
                MotionEvent.ACTION_UP -> {
                    isDrawingLine = false
                    tempLineEndPercentX = xPercent
                    // tempLineEndX only affects the preview; the saved line is built from the
                    // fractions below.
                    tempLineEndX = when {
                        startX < 0 -> 0F
                        startX > drawable.intrinsicWidth -> drawable.intrinsicWidth.toFloat()
                        else -> startX
                    }
                    val drawable = MarkDrawable.createLine(
                        xPercent = tempLineStartPercentX,
                        yPercent = tempLinePercentY,
                        xPercentEnd = tempLineEndPercentX
                    )
                    markList.add(drawable)
                    // The view model's list is cleared and refilled so it holds the same marks in
                    // the same order. If paperState has no value, only the view changes.
                    markVM.paperState.value?.markDrawableList?.clear()
                    markVM.paperState.value?.markDrawableList?.addAll(markList)
                    postInvalidate()
                }
            }
            // Consuming the event keeps PhotoView from also treating the gesture as a drag.
            return true
        }
        // Reached when a line gesture left the image. Only the release is handled here; other
        // events still go to PhotoView.
        return if (isDrawingLine) {
            if (ev.action == MotionEvent.ACTION_UP) {
                if (isDebug) {
                    Log.i("MarkLine", "before -> $xPercent | $startX")
                    Log.i("MarkLine", "rect -> ${area.left}_${area.right}")
                }
                isDrawingLine = false
                // The end is kept just inside the image edge. A release left of the image (startX
                // −50) stores end fraction 0.01, one right of it stores 0.99, and otherwise the
                // real fraction is used.
                when {
                    startX < 0 -> {
                        tempLineEndPercentX = 0.01f
                        tempLineEndX = 0F
                    }
                    startX > drawable.intrinsicWidth -> {
                        tempLineEndPercentX = 0.99f
                        tempLineEndX = drawable.intrinsicWidth.toFloat()
                    }
                    else -> {
                        tempLineEndX = startX
                        tempLineEndPercentX = xPercent
                    }
                }
                val drawable = MarkDrawable.createLine(
                    xPercent = tempLineStartPercentX,
                    yPercent = tempLinePercentY,
                    xPercentEnd = tempLineEndPercentX
                )
                markList.add(drawable)
                markVM.paperState.value?.markDrawableList?.clear()
                markVM.paperState.value?.markDrawableList?.addAll(markList)
                postInvalidate()
                // Consumes the release so PhotoView does not act on it.
                true
            } else super.dispatchTouchEvent(ev)
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Sets an absolute size without a redraw and without changing tempMarkScale; text marks pick
     * it up on the next draw.
     */
    fun setFontSize(fontSize: Float) {
        textPaint.textSize = fontSize
    }

    /**
     * Scales relative to defFontSize rather than the current size, so repeated calls do not
     * compound.
     */
    fun setFontScale(fontScale: Float) {
        textPaint.textSize = defFontSize * fontScale
        tempMarkScale = fontScale
        postInvalidate()
    }

    /**
     * Zoom is turned off while line mode is on, so drags draw lines instead of panning; turning
     * the mode off turns zoom back on.
     */
    fun lineMode(open: Boolean) {
        isLineMode = open
        setZoomable(!open)
    }

    /**
     * Only markList changes here; the paperState list is left as it is.
     */
    fun clearMarkingScore() {
        // removeIf needs API 24, so older devices rebuild the list by filtering a copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) markList.removeIf { it is MarkDrawable.ScoreText }
        else {
            // 解决api24以下版本不兼容的问题
            val temp: ArrayList<MarkDrawable> = ArrayList()
            temp.addAll(markList)
            markList.clear()
            markList.addAll(temp.filter { it !is MarkDrawable.ScoreText })
        }
        postInvalidate()
    }

    /**
     * Replaces every shown mark with the entity's list. markList gets its own copy of the
     * references, but the mark objects are shared, and drawMark later writes their regions.
     */
    fun marks(entity: MarkPagerEntity.MarkEntity) {
        if (isDebug) Log.i("MarkSymbol", "stuID -> ${entity.stuID} | ${entity.markDrawableList.size}")
        marks(entity.markDrawableList)
    }

    private fun marks(marks: List<MarkDrawable>) {
        markList.clear()
        markList.addAll(marks)
        postInvalidate()
    }

    /**
     * A null mark is ignored. A ScoreText that lands on an already drawn score mark and comes with
     * againScore adds againScore to that mark instead of appending. For example, old 2.0 plus 1.5
     * gives 3.5, and old 2.0 plus −2.0 gives 0, which removes the mark. Every other case appends,
     * even if marks overlap.
     */
    fun mark(markDrawable: MarkDrawable?, againScore: Double? = null) {
        if (markDrawable == null) return
        val isScoreText = markDrawable is MarkDrawable.ScoreText
        if (isScoreText && isDebug) Log.i("MarkingMark", "score -> ${markDrawable.score}")
        if (isScoreText) {
            // The index comes from the last matching score mark, which is the topmost one on
            // screen.
            val index = getMarkingAgainIndex(markDrawable)
            if (index >= 0 && againScore != null) {
                val oldScoreTxt = markList[index] as MarkDrawable.ScoreText
                // Only againScore is added; the incoming mark's own score is not used in the
                // merge.
                val newScore = oldScoreTxt.score + againScore
                // Positive sums get a "+" prefix and the rest a "-", each followed by the absolute
                // value passed through scaleNumber(1).
                val newDisplayContent = if (newScore > 0) "+${Math.abs(newScore).scaleNumber(1)}"
                else "-${Math.abs(newScore).scaleNumber(1)}"
                if (newScore == 0.0) markList.removeAt(index)
                else markList[index] =
                    oldScoreTxt.copy(displayContent = newDisplayContent, score = newScore)
            } else markList.add(markDrawable)
        } else {
            markList.add(markDrawable)
        }
        markVM.paperState.value?.markDrawableList?.clear()
        markVM.paperState.value?.markDrawableList?.addAll(markList)
        postInvalidate()
    }

    /**
     * True when a drawn score mark's region covers the anchor point of the given score mark.
     */
    fun isMarkingScoreAgain(markDrawable: MarkDrawable?): Boolean = getMarkingAgainIndex(markDrawable) >= 0

    /**
     * Uses the same point test as getMarkingAgainIndex but returns the first match in list order,
     * not the last, so the two can pick different marks when score marks overlap.
     */
    fun getMarkingScoreAgain(markDrawable: MarkDrawable?): MarkDrawable.ScoreText? {
        return if (markDrawable is MarkDrawable.ScoreText) {
            // The anchor fractions become drawable pixels and then view coordinates, matching the
            // space drawRegion is stored in.
            val points = floatArrayOf(
                markDrawable.xPercent * drawable.intrinsicWidth,
                markDrawable.yPercent * drawable.intrinsicHeight
            ).also { attacher.drawMatrix.mapPoints(it) }
            markList.filterIsInstance<MarkDrawable.ScoreText>()
                .find { it.drawRegion?.contains(points[0], points[1]) ?: false }
        } else null
    }

    /**
     * 检查是否重复批注
     *
     * @return 下标
     */
    private fun getMarkingAgainIndex(markDrawable: MarkDrawable?): Int {
        // Marks that are not score marks never merge, so they get −1.
        if (markDrawable !is MarkDrawable.ScoreText) return -1
        val points = floatArrayOf(
            markDrawable.xPercent * drawable.intrinsicWidth,
            markDrawable.yPercent * drawable.intrinsicHeight
        ).also { attacher.drawMatrix.mapPoints(it) }
        // A mark that has not been drawn yet has no drawRegion and cannot be hit.
        return markList.indexOfLast {
            it is MarkDrawable.ScoreText && (it.drawRegion?.contains(points[0], points[1]) ?: false)
        }
    }

    /**
     * 撤销该位置最上层的批注
     * @param xPercent X轴比例
     * @param yPercent Y轴比例
     * @param onResult 是否成功移除，是否为分数批注
     */
    fun removeMark(xPercent: Float, yPercent: Float, onResult: (Boolean, Boolean) -> Unit) {
        // On an empty list the method returns without calling onResult, so callers get no callback
        // in that case.
        if (markList.isEmpty()) {
            if (isDebug) Log.i("MarkWTF", "没有批注")
            return
        }
        if (isDebug) Log.i("MarkWTF", "开始移除批注")
        // Same mapping as the other hit tests: fractions to drawable pixels, then through
        // drawMatrix into view coordinates.
        val x = xPercent * drawable.intrinsicWidth
        val y = yPercent * drawable.intrinsicHeight
        val points = FloatArray(2).apply {
            attacher.drawMatrix.mapPoints(this, FloatArray(2).apply {
                this[0] = x
                this[1] = y
            })
        }
        // The last mark containing the point is the one drawn on top, so it is the one removed.
        val dElement: MarkDrawable? = markList.lastOrNull {
            it.drawRegion?.contains(points[0], points[1]) ?: false
        }
        var isSuccess = false
        var isScoreText = false
        if (dElement != null) {
            // With no score boxes, whatever mark is on top is removed and reported as a score mark
            // or not.
            if (scoreBoxList.isEmpty()) {
                if (isDebug) Log.i("MarkWTF", "没有分项区域")
                isScoreText = dElement is MarkDrawable.ScoreText
                markList.remove(dElement)
                markVM.paperState.value?.markDrawableList?.remove(dElement)
                postInvalidate()
                isSuccess = true
            } else {
                // With score boxes, a score mark is removed only if it belongs to the selected
                // question. Score marks of other questions stay, so the callback reports no
                // success. Marks that are not score marks are always removed.
                val hasValue1 = ((dElement as? MarkDrawable.ScoreText)?.questionNum == selectedBoxQuestionNum)
                if (hasValue1) {
                    if (isDebug) Log.i("MarkWTF", "有分项领域")
                    markList.remove(dElement)
                    markVM.paperState.value?.markDrawableList?.remove(dElement)
                    postInvalidate()
                    isSuccess = true
                    isScoreText = true
                } else if (dElement is MarkDrawable.ScoreText) {
                    // 其他分项的分数批注不移除
                }
                else {
                    markList.remove(dElement)
                    markVM.paperState.value?.markDrawableList?.remove(dElement)
                    postInvalidate()
                    isSuccess = true
                    if (isDebug) Log.i("MarkWTF", "未知去除")
                }
            }
        } else {
            if (isDebug) Log.i("MarkWTF", "没有找到批注")
        }
        // Called once for every path that gets past the empty-list check.
        onResult(isSuccess, isScoreText)
    }

    /**
     * Removes score marks from markList only; the paperState list is not updated here.
     */
    fun removeAllScore() {
        markList.removeAll { it is MarkDrawable.ScoreText }
        postInvalidate()
    }

    /**
     * Removes only the score marks whose questionNum equals the given one.
     */
    fun removeAllScore(questionNum: String) {
        markList.removeAll { it is MarkDrawable.ScoreText && it.questionNum == questionNum }
        postInvalidate()
    }

    /**
     * The selected question is kept, so a box with the same number in the new list is still
     * highlighted.
     */
    fun addScoreBox(scoreBox: List<ScoreBoxEntity>) {
        scoreBoxList.clear()
        scoreBoxList.addAll(scoreBox)
        postInvalidate()
    }

    /**
     * Anchors the mark at its fractions times the intrinsic size. Its box is built around that
     * point and shifted back inside the image if it crosses an edge. originRegion is set once, on
     * the first draw, in drawable pixels. drawRegion is refreshed on every draw in view
     * coordinates for hit tests.
     */
    @SuppressLint("RestrictedApi")
    private fun drawMark(canvas: Canvas?, markDrawable: MarkDrawable) {
        // Without a drawable there is nothing to position against, so regions stay as they were.
        if (drawable == null) return
        // Copies drawMatrix into a new Matrix, so the preTranslate done for bitmaps does not
        // change the attacher's matrix.
        val values = FloatArray(9)
        attacher.drawMatrix.getValues(values)
        val x = drawable.intrinsicWidth * markDrawable.xPercent
        val y = drawable.intrinsicHeight * markDrawable.yPercent
        val matrix =
            Matrix().apply { setValues(values) }
        when (markDrawable) {
            is MarkDrawable.ResImage -> {
                // The resource is turned into a bitmap and scaled to 120 drawable pixels wide on
                // every draw. A 48-pixel-wide icon gets scale 2.5 on both axes.
                val resDrawable = AppCompatResources.getDrawable(context, markDrawable.resID)
                val bitmap = ImageUtils.drawable2Bitmap(resDrawable)
                val scaleSize = 120f / bitmap.width
                val sBitmap: Bitmap? = ImageUtils.scale(
                    bitmap, scaleSize, scaleSize
                )
                if (sBitmap != null) {
                    // Centers the bitmap on the anchor. An anchor at x 50 with a 120-wide bitmap
                    // gives left −10, so offsetX becomes 10 and the box spans 0 to 120.
                    val drawAfter: Pair<Float, Float> =
                        x - sBitmap.width / 2f to y - sBitmap.height / 2f
                    val left = drawAfter.first + 0
                    val right = drawAfter.first + sBitmap.width
                    val top = drawAfter.second + 0
                    val bottom = drawAfter.second + sBitmap.height
                    var offsetX = 0f
                    var offsetY = 0f

                    // Only one side is corrected. If the mark is wider than the image, the
                    // left-edge rule wins.
                    offsetX = when {
                        left < 0F -> {
                            // 左边界溢出
                            0f - left
                        }
                        right > drawable.intrinsicWidth -> {
                            // 右边界溢出
                            drawable.intrinsicWidth - right
                        }
                        else -> {
                            0f
                        }
                    }
                    offsetY = when {
                        top < 0F -> {
                            0f - top
                        }
                        bottom > drawable.intrinsicHeight -> {
                            drawable.intrinsicHeight - bottom
                        }
                        else -> {
                            0f
                        }
                    }
                    if (markDrawable.originRegion == null) {
                        markDrawable.originRegion =
                            RectF(left, top, right, bottom).also { region -> region.offset(offsetX, offsetY) }
                    }
                    // The rect is mapped into view coordinates before preTranslate changes the
                    // matrix; preTranslate then moves the bitmap's origin to its shifted top-left
                    // in drawable pixels.
                    markDrawable.drawRegion =
                        RectF(left, top, right, bottom).also { rect ->
                            rect.offset(offsetX, offsetY)
                            (matrix.mapRect(rect))
                            matrix.preTranslate(
                                drawAfter.first + offsetX, drawAfter.second + offsetY
                            )
                        }
                    canvas?.drawBitmap(sBitmap, matrix, imgPaint)
                }
            }
            is MarkDrawable.StringText -> {
                // getTextBounds returns bounds relative to the baseline, with a negative top.
                // Placing the baseline half the text height below the anchor centers the text
                // vertically. For example, bounds top −16 and bottom 4 with anchor y 100 give
                // baseline 110 and a region from 94 to 114.
                val bounds = Rect()
                textPaint.getTextBounds(
                    markDrawable.content, 0, markDrawable.content.length, bounds
                )
                val rect = RectF(bounds)
                val drawAfter: Pair<Float, Float> = x - rect.width() * 0.5f to rect.height() * 0.5f + y
                val drawRegion = RectF(bounds).also {
                    it.offset(drawAfter.first, drawAfter.second)
                }
                var offsetX = 0f
                var offsetY = 0f
                // Same edge correction as for images, applied to the text box.
                offsetX = when {
                    drawRegion.left < 0F -> {
                        // 左边界溢出
                        0f - drawRegion.left
                    }
                    drawRegion.right > drawable.intrinsicWidth -> {
                        // 右边界溢出
                        drawable.intrinsicWidth - drawRegion.right
                    }
                    else -> {
                        0f
                    }
                }
                offsetY = when {
                    drawRegion.top < 0F -> {
                        // 上边界溢出
                        0f - drawRegion.top
                    }
                    drawRegion.bottom > drawable.intrinsicHeight -> {
                        // 下边界溢出
                        drawable.intrinsicHeight - drawRegion.bottom
                    }
                    else -> {
                        0f
                    }
                }
                // Recomputes the same bounds and stores them shifted, still in drawable pixels;
                // later font size changes do not update this value.
                if (markDrawable.originRegion == null) {
                    val rectF = RectF()
                    val rect1 = Rect()
                    textPaint.getTextBounds(
                        markDrawable.content,
                        0,
                        markDrawable.content.length,
                        rect1
                    )
                    rectF.set(rect1)
                    markDrawable.originRegion = rectF.apply {
                        offset(
                            drawAfter.first + offsetX,
                            drawAfter.second + offsetY
                        )
                    }
                }
                // The draw position uses the same offsets as the region, so the hit area matches
                // the visible text.
                val drawAfterX = x - rect.width() / 2F + offsetX
                val drawAfterY = y + rect.height() / 2F + offsetY
                canvas?.let {
                    it.save()
                    // Drawing through drawMatrix makes the text grow and shrink with zoom like the
                    // image.
                    it.concat(attacher.drawMatrix)
                    it.drawText(
                        markDrawable.content,
                        drawAfterX,
                        drawAfterY,
                        textPaint
                    )
                    it.restore()
                }
                // Shifted like the text, then mapped into view coordinates, where the hit tests
                // compare touch points.
                drawRegion.offset(offsetX, offsetY)
                (matrix.mapRect(drawRegion))
                markDrawable.drawRegion = drawRegion
            }
            is MarkDrawable.ScoreText -> {
                // Same placement as StringText, but measured and drawn from displayContent.
                val bounds = Rect()
                textPaint.getTextBounds(
                    markDrawable.displayContent, 0, markDrawable.displayContent.length, bounds
                )
                val rect = RectF(bounds)
                val drawAfter: Pair<Float, Float> = x - rect.width() * 0.5f to rect.height() * 0.5f + y
                val drawRegion = RectF(bounds).also {
                    it.offset(drawAfter.first, drawAfter.second)
                }
                var offsetX = 0f
                var offsetY = 0f
                offsetX = when {
                    drawRegion.left < 0F -> {
                        // 左边界溢出
                        0f - drawRegion.left
                    }
                    drawRegion.right > drawable.intrinsicWidth -> {
                        // 右边界溢出
                        drawable.intrinsicWidth - drawRegion.right
                    }
                    else -> {
                        0f
                    }
                }
                offsetY = when {
                    drawRegion.top < 0F -> {
                        // 上边界溢出
                        0f - drawRegion.top
                    }
                    drawRegion.bottom > drawable.intrinsicHeight -> {
                        // 下边界溢出
                        drawable.intrinsicHeight - drawRegion.bottom
                    }
                    else -> {
                        0f
                    }
                }
                if (markDrawable.originRegion == null) {
                    val rectF = RectF()
                    val rect1 = Rect()
                    textPaint.getTextBounds(
                        markDrawable.displayContent,
                        0,
                        markDrawable.displayContent.length,
                        rect1
                    )
                    rectF.set(rect1)
                    markDrawable.originRegion = rectF.apply {
                        offset(
                            drawAfter.first + offsetX,
                            drawAfter.second + offsetY
                        )
                    }
                }
                val drawAfterX = x - rect.width() / 2F + offsetX
                val drawAfterY = y + rect.height() / 2F + offsetY
                canvas?.let {
                    it.save()
                    // This matrix is an untouched copy of drawMatrix in this branch, so it places
                    // the text just as the StringText branch does.
                    it.concat(matrix)
                    it.drawText(
                        markDrawable.displayContent,
                        drawAfterX,
                        drawAfterY,
                        textPaint
                    )
                    it.restore()
                }
                drawRegion.offset(offsetX, offsetY)
                (matrix.mapRect(drawRegion))
                markDrawable.drawRegion = drawRegion
            }
            is MarkDrawable.Line -> {
                // The line runs horizontally at py from px1 to px2 in drawable pixels.
                val px1 = markDrawable.xPercent * drawable.intrinsicWidth
                val py = markDrawable.yPercent * drawable.intrinsicHeight
                val px2 = markDrawable.xPercentEnd * drawable.intrinsicWidth
                canvas?.let {
                    it.save()
                    it.concat(matrix)
                    it.drawLine(px1, py, px2, py, linePaint)
                    it.restore()
                }
                // The hit box spans from the smaller to the larger X, so the drag direction does
                // not matter, and reaches 15 pixels above and below. px1 400, px2 100 and py 200
                // give a box from 100 to 400 across and 185 to 215 down.
                val lineWidth = max(px1, px2) - min(px1, px2)
                val lineHeight = 30f
                val drawRegion =
                    RectF(0f, 0f, lineWidth, lineHeight).also { rectF ->
                        rectF.offset(
                            min(px1, px2), py - 15f
                        )
                    }
                if (markDrawable.originRegion == null) {
                    val lineRegion =
                        RectF(0f, 0f, lineWidth, lineHeight).also { rectF ->
                            rectF.offset(
                                min(px1, px2), py - 15f
                            )
                        }
                    markDrawable.originRegion = lineRegion
                    if (ClientUtil.isDebug())
                        Log.i(
                            "LineWTF",
                            "lineRegion -> ${lineRegion.left} ${lineRegion.right} ${lineRegion.width()}"
                        )
                }
                // The box is moved into view coordinates so removeMark can hit thin lines.
                matrix.mapRect(drawRegion)
                markDrawable.drawRegion = drawRegion
            }
        }
        // drawRegion is already in view coordinates, so it is drawn without the matrix.
        if (isDrawTestRegion && isDebug && canvas != null)
            canvas.drawRect(markDrawable.drawRegion!!, regionPaint)
    }

    /**
     * 画分项区域
     */
    private fun drawScoreBox(canvas: Canvas?) {
        // Only the box whose number equals the selected question is outlined. Its rect is in
        // drawable pixels and is drawn through drawMatrix.
        val scoreBoxInfo = scoreBoxList.find { it.boxQuestionNum == selectedBoxQuestionNum }
        scoreBoxInfo?.let {
            canvas?.apply {
                save()
                concat(attacher.drawMatrix)
                drawRect(it.rect, scoreBoxPaint)
                restore()
            }
        }
    }

    /**
     * @param boxQuestionNum 分格 题号
     */
    fun selectedScoreBox(boxQuestionNum: String) {
        // Blank numbers are ignored, and so are calls made before any boxes are added.
        if (boxQuestionNum.isBlank() || scoreBoxList.isEmpty()) return
        selectedBoxQuestionNum = boxQuestionNum
        invalidate()
    }

    /**
     * 轻点标注
     */
    fun tapOnAnnotation(xPercent: Float, yPercent: Float, onScore: () -> Unit) {
        // 如果分格区域列表为空
        if (scoreBoxList.isEmpty()) {
            // With no boxes, every tap scores.
            onScore()
            return
        }
        val points = floatArrayOf(
            xPercent * drawable.intrinsicWidth, yPercent * drawable.intrinsicHeight
        ).also { attacher.drawMatrix.mapPoints(it) }
        // The first box whose mapped rect holds the tap wins. A tap outside every box gives null,
        // which never equals the non-null selection, so nothing is scored.
        val scoreBox: ScoreBoxEntity? = scoreBoxList.find {
            val rect = RectF(it.rect).also { rectF ->
                attacher.drawMatrix.mapRect(rectF)
            }
            rect.contains(points[0], points[1])
        }
        // 如果轻点的区域在选读分格区域内
        if (scoreBox?.boxQuestionNum == selectedBoxQuestionNum) onScore()
    }

    /**
     * 选择指定的评分框
     */
    fun selectedScoreBox(
        xPercent: Float,
        yPercent: Float,
        listener: ((clickScoreBox: ScoreBoxEntity, drawRegion: RectF) -> Unit)? = null
    ) {
        // Finds the box under the tap and passes it to the listener with its rect in this view's
        // coordinates. The selection is not changed here.
        if (scoreBoxList.isEmpty()) return
        val points = floatArrayOf(
            xPercent * drawable.intrinsicWidth, yPercent * drawable.intrinsicHeight
        ).also { attacher.drawMatrix.mapPoints(it) }
        val scoreBox: ScoreBoxEntity? = scoreBoxList.find {
            val rect = RectF(it.rect).also { rectF ->
                attacher.drawMatrix.mapRect(rectF)
            }
            rect.contains(points[0], points[1])
        }
        // The screen location is only written to the debug log; clickRect is not converted to
        // screen coordinates.
        val location = IntArray(2)
        getLocationOnScreen(location)
        if (isDebug) Log.i("AreaWTF", "loaction -> ${location.first()} | ${location.last()}")
        if (scoreBox != null) {
            val clickRect = RectF(scoreBox.rect).also { rectF ->
                attacher.drawMatrix.mapRect(rectF)
            }
            listener?.invoke(scoreBox, clickRect)
        } else {
            if (isDebug) Log.i("BindWTF", "click -> null")
        }
    }
}
