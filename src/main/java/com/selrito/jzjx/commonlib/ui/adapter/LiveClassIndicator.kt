/*
 * Supplies tab titles and an underline indicator to a MagicIndicator CommonNavigator with fixed
 * styling. Titles are 12 sp, text_gray_cecece when unselected and theme_color_old when selected.
 * The indicator is a 20 dp by 3 dp line in theme_color_old. Tapping a title passes its index to
 * the callback set through setClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.content.Context
import android.util.TypedValue
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class LiveClassIndicator(private val titleList: MutableList<String>) : CommonNavigatorAdapter() {

    /**
     * Read at tap time, so it may be set before or after the navigator builds its views.
     */
    private var clickListener: ((Int) -> Unit)? = null

    override fun getCount(): Int {
        return titleList.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.text = titleList[index]
        // When context is null both colours fall back to 0.
        titleView.normalColor = context?.getColor(R.color.text_gray_cecece) ?: 0
        titleView.selectedColor = context?.getColor(R.color.theme_color_old) ?: 0
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        titleView.setOnClickListener {
            clickListener?.invoke(index)
        }
        return titleView
    }

    /**
     * Each call builds a new indicator. Its size is converted from dp with the given context,
     * which must not be null because of context!!.
     */
    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = DimenUtil.dpToPx(context!!, 3f).toFloat()
        indicator.lineWidth = DimenUtil.dpToPx(context, 20f).toFloat()
        indicator.roundRadius = DimenUtil.dpToPx(context, 2f).toFloat()
        indicator.setColors(context?.getColor(R.color.theme_color_old) ?: 0)
        return indicator
    }

    /**
     * Replaces any earlier callback. Only one is held.
     */
    fun setClickListener(l: (Int) -> Unit) {
        clickListener = l
    }
}
