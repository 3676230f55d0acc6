/*
 * Builds a row of equal-width tabs from a list of TabItemData and keeps exactly one highlighted
 * after a click. setTabItems rebuilds the children through genTabItem, which gives each
 * TabItemView weight 1 and a click handler. A click clears the selection on every child, selects
 * the clicked one and reports its type to the listener registered with setOnTabClickListener.
 * selectTab drives the same path in code by clicking the child whose data type matches. Each
 * TabItemView swaps its icon and text colour inside setSelected, so selection state alone decides
 * its look.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetTabItemBinding

/**
 * 通用TabLayout
 */
class TabLayout : LinearLayoutCompat {

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Optional; if no listener has been set, clicks still change the selection but report nothing.
     */
    private var tabClickListener: ((type: Int) -> Unit)? = null

    //设置条目数据
    fun setTabItems(tabs: List<TabItemData>) {
        // Old tabs are dropped first, so calling this again replaces the row rather than appending
        // to it.
        this.removeAllViews()
        tabs.forEach {
            addView(genTabItem(it))
        }
    }

    //设置Tab点击事件监听
    fun setOnTabClickListener(listener: (type: Int) -> Unit) {
        this.tabClickListener = listener
    }

    //通过类型进行切换Tab
    fun selectTab(type: Int) {
        allItemReset()
        // first throws NoSuchElementException when no tab has this type. performClick runs the
        // same handler as a user tap, so the listener is also notified.
        this.children.first {
            it is TabItemView && it.itemData?.type == type
        }.performClick()
    }

    //生成TabItem
    private fun genTabItem(data: TabItemData): TabItemView {
        val itemView = TabItemView(context)
        // Width 0 with weight 1 splits the row evenly, so four tabs each get a quarter of the
        // width.
        itemView.layoutParams = LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }
        // Deselecting everything before selecting the clicked item keeps at most one tab selected.
        itemView.setOnClickListener {
            allItemReset()
            it.isSelected = true
            // Reports -1 if the item has no data.
            tabClickListener?.invoke(itemView.itemData?.type ?: -1)
        }
        // The data is set after the listener is attached, but it is read only when a click
        // happens, so this order has no effect.
        itemView.setData(data)
        return itemView
    }

    //重置所有Item选择状态
    private fun allItemReset() {
        // Only children that are currently selected are touched, so unselected tabs are not
        // redrawn.
        this.children.filter {
            it.isSelected
        }.forEach {
            it.isSelected = false
        }
    }

    /**
     * TabItem[LinearLayoutCompat]封装
     */
    inner class TabItemView : LinearLayoutCompat {

        constructor(context: Context) : super(context) {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            // The layout is inflated into this view and attached to it, so the icon and name
            // become direct children of this vertical, centered column.
            binding = WidgetTabItemBinding.inflate(LayoutInflater.from(context), this, true)
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            binding = WidgetTabItemBinding.inflate(LayoutInflater.from(context), this, true)
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            binding = WidgetTabItemBinding.inflate(LayoutInflater.from(context), this, true)
        }

        /**
         * Assigned in every constructor before anything can read it.
         */
        private val binding: WidgetTabItemBinding
        var itemData: TabItemData? = null

        //设置数据
        fun setData(data: TabItemData) {
            // Stored so that setSelected can later choose between the normal and selected icons.
            itemData = data
            binding.apply {
                tabName.setText(data.nameRes)
                // New data always shows the normal icon; the selected icon appears only through
                // setSelected(true).
                tabImg.setImageResource(data.imgNRes)
            }
        }

        /**
         * Overridden so that any change to selection state, whether from a click or from
         * allItemReset, also updates the icon and text colour.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            if (selected) {
                // Falls back to resource 0 when no data has been set yet.
                binding.tabImg.setImageResource(itemData?.imgSRes ?: 0)
                binding.tabName.setTextColor(context.getColor(R.color.theme_color))
            } else {
                binding.tabImg.setImageResource(itemData?.imgNRes ?: 0)
                binding.tabName.setTextColor(Color.parseColor("#979797"))
            }
        }
    }

    /**
     * TabItem实体类
     */
    data class TabItemData(
        val type: Int,//Item类型（不重复）
        @StringRes val nameRes: Int,//Item名称
        @DrawableRes val imgNRes: Int,//Item图片（普通）
        @DrawableRes val imgSRes: Int,//Item图片（选中）
    )
}
