/*
 * Supplies tab titles and an underline indicator to a MagicIndicator CommonNavigator. getCount
 * sizes the tab row from titleData, getTitleView builds one colour-transition title per index, and
 * getIndicator draws the line under the selected tab. Colours are color resource ids given to the
 * second constructor, and -1 means a built-in fallback is used. Tapping a title reports its index
 * to the callback set through setClickListener.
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

class IndicatorStrAdapter : CommonNavigatorAdapter {

    private lateinit var titleData: MutableList<String>
    /**
     * -1 marks "not supplied". Any other value is treated as a color resource id and resolved with
     * context.getColor.
     */
    private var normalColor: Int = -1
    private var selectedColor: Int = -1
    private var clickListener: ((Int) -> Unit)? = null

    /**
     * With this constructor both colours stay -1, so titles are gray when unselected and
     * text_black_101010 when selected.
     */
    constructor(data: MutableList<String>) {
        this.titleData = data
    }

    /**
     * Both colours must be color resource ids, not packed ARGB values, because getTitleView passes
     * them to getColor.
     */
    constructor(data: MutableList<String>, normalColor: Int, selectedColor: Int) {
        this.titleData = data
        this.normalColor = normalColor
        this.selectedColor = selectedColor
    }

    override fun getCount(): Int {
        return titleData.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.text = titleData[index]
        // For example, with normalColor left at -1 unselected text is Color.GRAY. With a supplied
        // id but a null context it falls back to Color.BLACK.
        if (normalColor == -1) {
            titleView.normalColor = Color.GRAY
        } else {
            titleView.normalColor = context?.getColor(normalColor) ?: Color.BLACK
        }
        if (selectedColor == -1) {
            titleView.selectedColor = context?.getColor(R.color.text_black_101010) ?: Color.BLACK
        } else {
            titleView.selectedColor = context?.getColor(selectedColor) ?: Color.BLACK
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // clickListener is read when the tap happens, so a listener set after the views were built
        // still receives the index.
        titleView.setOnClickListener {
            clickListener?.invoke(index)
        }
        return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // With MODE_EXACTLY the line is drawn at the fixed lineWidth (20 dp) instead of matching
        // the title width. It is 3 dp tall with 2 dp corner radius.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = DimenUtil.dpToPx(context!!, 3f).toFloat()
        indicator.lineWidth = DimenUtil.dpToPx(context, 20f).toFloat()
        indicator.roundRadius = DimenUtil.dpToPx(context, 2f).toFloat()
        indicator.setColors(context?.getColor(R.color.theme_color_old) ?: 0)
        return indicator
    }

    fun setClickListener(l: (Int) -> Unit) {
        clickListener = l
    }
}
