/*
 * Supplies tab titles and a line indicator to a MagicIndicator CommonNavigator, with one title per
 * string resource id in titleData. Tapping a title passes its index to the listener set through
 * setClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class IndicatorAdapter(
    private var titleData: List<Int>,
    private var normalColor: Int,
    private var selectedColor: Int
) : CommonNavigatorAdapter() {

    /**
     * A value of -1 for either color means the default: gray for normal and text_black_101010 for
     * selected.
     */
    constructor(titleData: List<Int>) : this(titleData, -1, -1)

    private var clickListener: ((Int) -> Unit)? = null
    override fun getCount(): Int {
        return titleData.size
    }

    /**
     * A color other than -1 is treated as a color resource id and resolved through context,
     * falling back to black when context is null. Text is fixed at 14sp.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val pagerTitle = ColorTransitionPagerTitleView(context)
        pagerTitle.setText(titleData[index])
        if (normalColor == -1) {
            pagerTitle.normalColor = Color.GRAY
        } else {
            pagerTitle.normalColor = context?.getColor(normalColor) ?: Color.BLACK
        }
        if (selectedColor == -1) {
            pagerTitle.selectedColor = context?.getColor(R.color.text_black_101010) ?: Color.BLACK
        } else {
            pagerTitle.selectedColor = context?.getColor(selectedColor) ?: Color.BLACK
        }
        pagerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        // Only the tapped tab's index is passed on, and this adapter does not change the selected
        // page itself.
        pagerTitle.setOnClickListener {
            clickListener?.invoke(index)
        }

        return pagerTitle
    }

    /**
     * Draws a rounded line with a fixed size of 20dp by 3dp in the theme color. The context must
     * be non-null here, because the first dpToPx call asserts it.
     */
    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = DimenUtil.dpToPx(context!!, 3.0f).toFloat()
        indicator.lineWidth = DimenUtil.dpToPx(context, 20.0f).toFloat()
        indicator.roundRadius = DimenUtil.dpToPx(context, 2.0f).toFloat()
        indicator.setColors(context?.getColor(R.color.theme_color_old) ?: 0)
        return indicator
    }

    fun setClickListener(l: (Int) -> Unit) {
        this.clickListener = l
    }

}
