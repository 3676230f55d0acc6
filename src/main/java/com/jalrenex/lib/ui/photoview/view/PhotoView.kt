/*
 * Makes an ImageView zoomable and pannable. PhotoView only forwards scale type, drawable and size
 * changes to a PhotoViewAttacher, which owns the touch handling and two matrices. The base matrix
 * fits the drawable to the view; the second one holds pinch, double-tap and drag changes. Their
 * product is clamped so no gap opens at an edge the picture could cover, then set as the image
 * matrix. Any refit, from a new drawable, size or scale type, drops the user's zoom and pan.
 */
package com.jalrenex.lib.ui.photoview.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * Reports a tap on the picture, at [x] and [y] as fractions (0..1) of the picture's width and
 * height.
 */
fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}

/**
 * Reports a zoom step: the factor applied and the point it was applied around.
 */
fun interface OnScaleChangedListener {
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
}

/**
 * Reports a pan of the picture by [dx] and [dy] pixels.
 */
fun interface OnViewDragListener {
    fun onDrag(dx: Float, dy: Float)
}

/**
 * An image view that zooms by pinch and double tap (through the scale levels) and pans the zoomed
 * picture, as the image viewer and the paper views need.
 */
open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Property initializers run only after the ImageView constructors return, which is why the
     * overrides below check for null.
     */
    val attacher: PhotoViewAttacher = PhotoViewAttacher(this)

    init {
        // The view always draws through its image matrix; the scale type a caller asks for is kept
        // by the attacher and turned into the base matrix there.
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun getScaleType(): ScaleType = attacher.scaleType

    override fun setScaleType(scaleType: ScaleType) {
        // The super constructor sets a scale type before the attacher exists.
        @Suppress("SENSELESS_COMPARISON")
        if (attacher == null) super.setScaleType(scaleType) else attacher.scaleType = scaleType
    }

    /**
     * May also run from the super constructor, before the attacher exists. update follows the
     * super call so the refit uses the new drawable.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        @Suppress("SENSELESS_COMPARISON")
        if (attacher != null) attacher.update()
    }

    /**
     * The fit depends on the view size, so a resize refits the picture and resets any zoom.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        attacher.update()
    }

    /**
     * No order is checked. coerceIn(minimum, maximum) throws if minimum exceeds maximum, and the
     * double-tap cycle expects minimum ≤ medium ≤ maximum.
     */
    fun setScaleLevels(minimumScale: Float, mediumScale: Float, maximumScale: Float) {
        attacher.minimumScale = minimumScale
        attacher.mediumScale = mediumScale
        attacher.maximumScale = maximumScale
    }

    fun setScale(scale: Float, animate: Boolean) = attacher.setScale(scale)

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        attacher.photoTapListener = listener
    }
}

/**
 * Keeps the matrices of a [PhotoView]: the base one fits the picture by the scale type, the user's
 * zoom and pan go on top of it, and [drawMatrix] is what is drawn.
 */
class PhotoViewAttacher(private val view: ImageView) {

    /**
     * The levels are scales of the user matrix, so 1 means the picture as fitted by the scale
     * type.
     */
    var minimumScale = 1f
    var mediumScale = 1.75f
    var maximumScale = 3f
    var photoTapListener: OnPhotoTapListener? = null
    private var scaleChangeListener: OnScaleChangedListener? = null
    private var viewDragListener: OnViewDragListener? = null
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            update()
        }

    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    /**
     * A new Matrix on every read. The fit comes first, and the user's zoom and pan are applied
     * after it, in view coordinates.
     */
    val drawMatrix: Matrix
        get() = Matrix(baseMatrix).apply { postConcat(suppMatrix) }

    /**
     * With only scales and translations in the user matrix, MSCALE_X is its zoom.
     */
    val scale: Float
        get() = FloatArray(9).also { suppMatrix.getValues(it) }[Matrix.MSCALE_X]

    private val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The total is clamped, not each step. At scale 2.8, a detector factor of 1.2 would
            // give 3.36, so the target is 3 and the factor applied and reported is 3 / 2.8 ≈ 1.07.
            val target = (scale * detector.scaleFactor).coerceIn(minimumScale, maximumScale)
            val factor = target / scale
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            scaleChangeListener?.onScaleChange(factor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The distances are the previous position minus the current one, so they are negated
            // to move the picture with the finger; apply then stops it at the edges.
            suppMatrix.postTranslate(-distanceX, -distanceY)
            apply()
            viewDragListener?.onDrag(-distanceX, -distanceY)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Steps up and wraps around, zooming about the tapped point. With the defaults the
            // cycle is 1 → 1.75 → 3 → 1.
            val next = when {
                scale < mediumScale -> mediumScale
                scale < maximumScale -> maximumScale
                else -> minimumScale
            }
            setScale(next, e.x, e.y)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Fires only once a double tap is ruled out. Taps with no drawable, or outside the
            // drawn picture, are not reported. For example, a picture drawn from x 0 to 1080 and
            // tapped at x 540 reports x 0.5.
            val rect = displayRect() ?: return false
            if (!rect.contains(e.x, e.y)) return false
            photoTapListener?.onPhotoTap(view, (e.x - rect.left) / rect.width(), (e.y - rect.top) / rect.height())
            return true
        }
    })

    init {
        // Every event goes to both detectors. Returning true means the view's own onTouchEvent
        // never runs. While zoomed above the minimum, the parent is asked not to intercept; at the
        // minimum, a scrolling parent may take the gesture.
        view.setOnTouchListener { v, event ->
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
            v.parent?.requestDisallowInterceptTouchEvent(scale > minimumScale)
            true
        }
    }

    fun setScale(scale: Float, focusX: Float = view.width / 2f, focusY: Float = view.height / 2f) {
        // The factor is relative to the current zoom: from 1 to 1.75 it is 1.75, and from 3 back
        // to 1 it is 1/3.
        val factor = scale.coerceIn(minimumScale, maximumScale) / this.scale
        suppMatrix.postScale(factor, factor, focusX, focusY)
        apply()
        scaleChangeListener?.onScaleChange(factor, focusX, focusY)
    }

    /**
     * Copies the user's zoom and pan (on top of the fitted picture) into [matrix].
     */
    fun getSuppMatrix(matrix: Matrix) {
        matrix.set(suppMatrix)
    }

    /**
     * Puts back a zoom and pan read by [getSuppMatrix]; false while there is no picture.
     */
    fun setDisplayMatrix(finalMatrix: Matrix?): Boolean {
        if (finalMatrix == null || view.drawable == null) return false
        suppMatrix.set(finalMatrix)
        apply()
        return true
    }

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        scaleChangeListener = listener
    }

    fun setOnViewDragListener(listener: OnViewDragListener?) {
        viewDragListener = listener
    }

    /**
     * Fits the picture to the view again by the scale type and drops the user's zoom and pan.
     */
    fun update() {
        // Both matrices are cleared first. Without a drawable, a laid-out size or a positive
        // intrinsic size, they stay identity and apply still runs.
        val drawable = view.drawable
        baseMatrix.reset()
        suppMatrix.reset()
        if (drawable != null && view.width > 0 && view.height > 0 &&
            drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
        ) {
            val src = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            val dst = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
            // MATRIX, FIT_CENTER and any other type fall to the else branch, a centred fit.
            when (scaleType) {
                ImageView.ScaleType.CENTER -> baseMatrix.postTranslate((dst.width() - src.width()) / 2, (dst.height() - src.height()) / 2)
                ImageView.ScaleType.CENTER_CROP -> {
                    // Covers the whole view. For example, a 1000×1000 picture in a 1080×1920 view
                    // gets s = max(1.08, 1.92) = 1.92, becomes 1920 wide and shifts by (1080 −
                    // 1920) / 2 = −420.
                    val s = maxOf(dst.width() / src.width(), dst.height() / src.height())
                    baseMatrix.postScale(s, s)
                    baseMatrix.postTranslate((dst.width() - src.width() * s) / 2, (dst.height() - src.height() * s) / 2)
                }
                ImageView.ScaleType.CENTER_INSIDE -> {
                    // The 1 caps s, so a picture smaller than the view keeps its own size.
                    val s = minOf(1f, minOf(dst.width() / src.width(), dst.height() / src.height()))
                    baseMatrix.postScale(s, s)
                    baseMatrix.postTranslate((dst.width() - src.width() * s) / 2, (dst.height() - src.height() * s) / 2)
                }
                ImageView.ScaleType.FIT_START -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START)
                ImageView.ScaleType.FIT_END -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END)
                ImageView.ScaleType.FIT_XY -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
                else -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            }
            // A minimum other than 1 is applied from the start, around the view centre.
            if (minimumScale != 1f) suppMatrix.postScale(minimumScale, minimumScale, dst.centerX(), dst.centerY())
        }
        apply()
    }

    /**
     * The drawable's intrinsic bounds mapped through the full matrix, which is where the picture
     * lies in view coordinates.
     */
    private fun displayRect(): RectF? {
        val drawable = view.drawable ?: return null
        return RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            .also { drawMatrix.mapRect(it) }
    }

    /**
     * Keeps the picture over the view (centred where it is smaller) and draws the result.
     */
    private fun apply() {
        // Each axis is handled on its own. In a 1080-wide view, an 800-wide picture at left 100
        // gets dx = (1080 − 800) / 2 − 100 = 40. A 1950-wide picture at left 50 gets dx = −50. The
        // correction goes into the user matrix, so later gestures start from the clamped position.
        displayRect()?.let { rect ->
            val dx = when {
                rect.width() <= view.width -> (view.width - rect.width()) / 2 - rect.left
                rect.left > 0 -> -rect.left
                rect.right < view.width -> view.width - rect.right
                else -> 0f
            }
            val dy = when {
                rect.height() <= view.height -> (view.height - rect.height()) / 2 - rect.top
                rect.top > 0 -> -rect.top
                rect.bottom < view.height -> view.height - rect.bottom
                else -> 0f
            }
            suppMatrix.postTranslate(dx, dy)
        }
        view.imageMatrix = drawMatrix
    }
}
