/*
 * A MagicIndicator CommonNavigator that builds one title tab per string in titleList, with a
 * fixed-size line under the selected tab. The FragmentContainerHelper in helper links tab clicks
 * to a MagicIndicator, so attachToIndicator must be called before a click's handlePageSelected can
 * move that indicator. After the helper is updated, the clicked index is passed to the listener
 * set by setOnIndicatorClickListener. The adapter is installed in init, and it reads titleList
 * whenever the navigator asks for the count or a title view.
 */
package com.selrito.jzjx.commonlib.ui.adapter.base

import android.content.Context
import android.graphics.Color

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class IndicatorNavigator(context: Context, val titleList: List<String>) :
    CommonNavigator(context) {
    /**
     * Declared above the init block, so it is initialized before the adapter is installed.
     */
    val helper: FragmentContainerHelper = FragmentContainerHelper()
    var onClick: ((Int) -> Unit)? = null

    init {
        setAdapter(IndicatorAdapter())
    }

    fun attachToIndicator(indicator: MagicIndicator) {
        helper.attachMagicIndicator(indicator)
    }

    private var onIndicatorClick: ((Int) -> Unit)? = null
    fun setOnIndicatorClickListener(l: (Int) -> Unit) {
        onIndicatorClick = l
    }

    inner class IndicatorAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return titleList.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            // Each tab fades between normalColor and selectedColor as the selection moves.
            val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = titleList[index]
            simplePagerTitleView.normalColor =
                context?.getColor(R.color.colorFontContent) ?: Color.GRAY
            simplePagerTitleView.selectedColor =
                context?.getColor(R.color.colorTheme) ?: Color.BLACK
            simplePagerTitleView.textSize = 14f
            simplePagerTitleView.setOnClickListener {
                // Updates the helper first, so the attached indicator moves before the listener
                // runs.
                helper.handlePageSelected(index)
                onIndicatorClick?.let { it(index) }
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // In MODE_EXACTLY the line uses lineWidth, not the width of the title.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = DimenUtil.dpToPx(context!!, 3f).toFloat()
            indicator.lineWidth = DimenUtil.dpToPx(context, 40f).toFloat()
            // With no context, the color falls back to 0.
            indicator.setColors(context?.getColor(R.color.colorTheme) ?: 0)
            return indicator
        }
    }


}
