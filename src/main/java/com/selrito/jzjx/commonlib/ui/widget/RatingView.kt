/*
 * Draws a row of star icons, filled up to rating and outlined after it, and can let a press set
 * the rating. The star rectangles in iconRectList are built from starSize, starSpace and maxRating
 * and serve both drawing and hit testing, so they are rebuilt whenever maxRating changes. Each
 * constructor builds them and then a GestureDetector for presses; the XML constructors then read
 * attributes that may resize the stars.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil

/**
 * 简单的可设置meta(计算最大amount和当前amount)的RatingView，wrapContent时按星星数量与大小计算尺寸
 *
 */
class RatingView : View {
    /**
     * Not clamped: a value above maxRating fills every star, and zero or less fills none.
     */
    var rating = 0
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * Rebuilds the star rects before the redraw, so drawing and taps follow the new count.
     */
    var maxRating = 5 // 最大5分
        set(value) {
            field = value
            resetIconBounds()
            postInvalidate()
        }
    private var starSize = DimenUtil.dpToPx(context, 10F) // 每颗星大小
    private var starSpace = DimenUtil.dpToPx(context, 4F)  // 每颗星间隔
    private val iconRectList = ArrayList<Rect>() // 每颗星位置

    /**
     * Each drawable is reused for every star by moving its bounds in onDraw.
     */
    private val starIconN = ContextCompat.getDrawable(context, R.drawable.ic_star_n)
    private val starIconS = ContextCompat.getDrawable(context, R.drawable.ic_star_s)
    var isTouchMode = false

    private var detector: GestureDetector? = null

    constructor(context: Context) : super(context) {
        resetIconBounds()
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // With 10px stars and 4px gaps the rects span x 0–10, 14–24 and 28–38: a press at x=20
            // sets rating 2, and one at x=12 hits a gap and changes nothing.
            override fun onDown(e: MotionEvent): Boolean {
                if (isTouchMode) {
                    iconRectList
                        .firstOrNull {
                            it.contains(
                                e.x.toInt(),
                                e.y.toInt()
                            )
                        }
                        ?.run {
                            rating = iconRectList.indexOf(this) + 1
                            invalidate()
                        }

                }
                // The default false return means the view does not follow the rest of the gesture,
                // so only the press point sets the rating.
                return super.onDown(e)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        resetIconBounds()
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                if (isTouchMode) {
                    iconRectList
                        .firstOrNull {
                            it.contains(
                                e.x.toInt(),
                                e.y.toInt()
                            )
                        }
                        ?.run {
                            rating = iconRectList.indexOf(this) + 1
                            invalidate()
                        }

                }
                return super.onDown(e)
            }
        })
        // Runs after resetIconBounds; the maxRating assignment inside it rebuilds the rects with
        // the sizes read from XML.
        initAttr(attrs)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        resetIconBounds()
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                if (isTouchMode) {
                    iconRectList
                        .firstOrNull {
                            it.contains(
                                e.x.toInt(),
                                e.y.toInt()
                            )
                        }
                        ?.run {
                            rating = iconRectList.indexOf(this) + 1
                            invalidate()
                        }

                }
                return super.onDown(e)
            }
        })
        initAttr(attrs)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // wrap_content (AT_MOST) fits the stars: 5 stars of 10px with 4px gaps give 50+16=66px;
        // other modes keep the spec size.
        val widthSize = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            starSize * maxRating + starSpace * (maxRating - 1)
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }
        // Stars are drawn from the top-left with no padding, whatever the measured size.
        val heightSize = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            starSize
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A null drawable is skipped, which leaves that slot blank.
        iconRectList.forEachIndexed { index, rect ->
            if (index < rating) {
                starIconS?.bounds = rect
                starIconS?.draw(canvas)
            } else {
                starIconN?.bounds = rect
                starIconN?.draw(canvas)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return detector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    private fun initAttr(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatingView)
        // The sizes are read before maxRating because assigning it runs the setter, which rebuilds
        // the rects from the current sizes even when the attribute is absent.
        starSize = array.getDimensionPixelSize(R.styleable.RatingView_starSize, starSize)
        starSpace = array.getDimensionPixelSize(R.styleable.RatingView_starSpace, starSpace)
        maxRating = array.getInt(R.styleable.RatingView_maxRating, maxRating)
        rating = array.getInt(R.styleable.RatingView_android_rating, rating)
        array.recycle()
    }

    private fun resetIconBounds() {
        iconRectList.clear()
        repeat(maxRating) {
            // Star i starts at i*(starSize+starSpace): with 10px stars and 4px gaps, star 2 spans
            // 28 to 38.
            val left = it * starSize + it * starSpace
            val right = left + starSize
            val bottom = starSize
            iconRectList.add(Rect(left, 0, right, bottom))
        }
    }
}
