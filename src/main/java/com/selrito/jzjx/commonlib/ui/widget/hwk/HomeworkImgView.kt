/*
 * Shows a centered row of eight fixed 40dp image cells backed by an eight-slot string array, where
 * a blank string marks an empty slot that shows the placeholder drawable. Each cell's tag holds
 * its slot index. addImg fills the first empty slot, removeImg resets a slot to the placeholder,
 * and a tap reports the slot index and its current string.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil

class HomeworkImgView : LinearLayoutCompat {
    /**
     * Slot i always belongs to the child tagged i. Slots keep their place after removal, so the
     * next addImg can refill a gap.
     */
    private val imgArray = Array<String>(8) { "" }
    private var onImgClick: ((Int, String) -> Unit)? = null

    /**
     * Every slot is still blank here, so all eight cells start with the placeholder.
     */
    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
        for (i in 0 until imgArray.size) {
            addView(genImgView(i, imgArray[i]))
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER
        for (i in 0 until imgArray.size) {
            addView(genImgView(i, imgArray[i]))
        }
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        gravity = Gravity.CENTER
        for (i in 0 until imgArray.size) {
            addView(genImgView(i, imgArray[i]))
        }
        initAttrs(attrs)
    }

    private fun genImgView(
        position: Int, imgUrl: String
    ): ImageView {
        val size = DimenUtil.dpToPx(context, 40f)
        val lp = LayoutParams(size, size)
        // The last cell gets no right margin
        if (childCount != 7) {
            lp.setMargins(0, 0, DimenUtil.dpToPx(context, 4f), 0)
        }
        val imgView = ImageView(context).apply {
            tag = position
            layoutParams = lp
        }
        if (imgUrl.isBlank()) {
            imgView.setImageResource(R.drawable.shape_stroke_rectangle_bg)
        } else {
            CoilUtil.loadImg(imgView, imgUrl)
        }
        imgView.setOnClickListener {
            // The slot index comes from the tag, and imgArray is read at tap time, so a cleared
            // slot reports an empty string.
            val l = it.tag.toString().toInt()
            if (ClientUtil.isDebug()) Log.i("ImgPreview", "l -> ${imgArray[l]}")
            onImgClick?.invoke(l, imgArray[l])
        }
        return imgView
    }

    private fun getImgView(position: Int): ImageView? = children.filterIsInstance<ImageView>()
        .find { it.tag.toString().toInt() == position }

    fun addImg(url: String) = addImg(Uri.parse(url))

    fun addImg(uri: Uri) {
        // Picks the lowest blank slot. When all eight are filled, the index is -1 and the image is
        // dropped silently.
        val index = imgArray.indexOfFirst { it.isBlank() }
        if (index != -1) {
            val imgView = getImgView(index)
            CoilUtil.loadImg(imgView, uri)
            imgArray[index] = uri.toString()
        }
    }

    fun removeImg(position: Int) {
        if (position >= 0) {
            val imgView = getImgView(position)
            if (imgView != null) {
                imgArray[position] = ""
                imgView.setImageResource(R.drawable.shape_stroke_rectangle_bg)
            }
        }
    }

    fun getImgCount(): Int = imgArray.count { it.isNotBlank() }

    /**
     * Empty slots are skipped, so list indices match cell positions only when no earlier slot is
     * blank.
     */
    fun getImgUrlList(): List<String> = imgArray.filter { it.isNotBlank() }

    fun setOnImgClickListener(l: (position: Int, imgUrl: String) -> Unit) {
        this.onImgClick = l
    }

    private fun initAttrs(attrs: AttributeSet?) {}
}
