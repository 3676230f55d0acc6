package com.selrito.jzjx.commonlib.ui.photoview

import android.content.Context
import android.util.AttributeSet

/**
 * 放在 ViewPager 页里的 PhotoView：未放大时横向滑动交给 ViewPager 翻页，放大后由自己拖动（见 PhotoViewAttacher.onTouch）
 */
class PagerPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView(context, attrs, defStyleAttr)
