/*
 * Abstract base for one question section: subclasses supply the type, the item views and the way
 * items are added, while the owning layout registers four callbacks through the setters. Each
 * setter keeps a single listener and replaces the previous one, and each callback stays null until
 * it is set.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.jalrenex.lib.bean.qa.HwkAssignParams

/**
 * 自由排版
 * */
abstract class FreeQuView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Nullable, so a subclass must invoke it with a safe call; FreeQuLayout ignores the Int it
     * passes.
     */
    protected var onItemSizeChanged: ((Int) -> Unit)? = null

    fun setOnItemSizeChangedListener(listener: (Int) -> Unit) {
        onItemSizeChanged = listener
    }

    protected var onClickAdd: (() -> Unit)? = null

    fun setOnClickAddListener(listener: () -> Unit) {
        onClickAdd = listener
    }

    protected var onAddQuItem: (() -> Unit)? = null

    fun setOnAddQuItemListener(listener: () -> Unit) {
        onAddQuItem = listener
    }

    protected var onDelQuItem: (() -> Unit)? = null

    fun setOnDelQuItemListener(listener: () -> Unit) {
        onDelQuItem = listener
    }

    /**
     * 题类型
     * */
    abstract fun getQuType(): Int

    /**
     * 题 item 集合
     * */
    abstract fun getQuItems(): List<FreeQuItemView>

    /**
     * 添加一道题(item)
     * */
    abstract fun addQuItem()

    /**
     * 添加一道题(添加指定 item)
     * */
    abstract fun addQuItem(quItem: HwkAssignParams.HwkAssignParamsQuItem)
}
