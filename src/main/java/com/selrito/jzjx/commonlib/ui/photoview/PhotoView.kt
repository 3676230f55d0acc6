package com.selrito.jzjx.commonlib.ui.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可双指缩放、拖动、双击放大的 ImageView，变换由 [attacher] 维护（imageMatrix 始终是 attacher.drawMatrix）
 */
open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    val attacher: PhotoViewAttacher = PhotoViewAttacher(this)
    private var pendingScaleType: ScaleType? = null

    init {
        super.setScaleType(ScaleType.MATRIX)
    }

    val displayRect: RectF?
        get() = attacher.displayRect

    override fun getScaleType(): ScaleType = pendingScaleType ?: ScaleType.FIT_CENTER

    override fun setScaleType(scaleType: ScaleType?) {
        // 父类构造时 attacher 还没建好，此时的设置忽略（保持 FIT_CENTER）
        @Suppress("SENSELESS_COMPARISON")
        if (attacher != null && scaleType != null && scaleType != ScaleType.MATRIX) {
            pendingScaleType = scaleType
            attacher.scaleType = scaleType
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        @Suppress("SENSELESS_COMPARISON")
        if (attacher != null) attacher.update()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        attacher.update()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = attacher.onTouch(event) || super.onTouchEvent(event)

    fun setZoomable(zoomable: Boolean) {
        attacher.isZoomable = zoomable
    }

    fun setScaleLevels(minimumScale: Float, mediumScale: Float, maximumScale: Float) =
        attacher.setScaleLevels(minimumScale, mediumScale, maximumScale)

    /** Zooms about the view's centre at once; the attacher has no zoom animation. */
    fun setScale(scale: Float, animate: Boolean) = attacher.setScale(scale)

    fun getDisplayMatrix(matrix: Matrix) = attacher.getDisplayMatrix(matrix)

    fun setDisplayMatrix(finalMatrix: Matrix?): Boolean = attacher.setDisplayMatrix(finalMatrix)

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) = attacher.setOnPhotoTapListener(listener)

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) = attacher.setOnScaleChangeListener(listener)

    fun setOnViewDragListener(listener: OnViewDragListener?) = attacher.setOnViewDragListener(listener)
}
