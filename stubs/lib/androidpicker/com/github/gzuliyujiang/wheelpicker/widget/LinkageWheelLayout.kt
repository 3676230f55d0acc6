// Stand-in for AndroidPicker (WheelPicker): two or three linked wheels; each level lists the
// provider's items for the levels chosen before it.
package com.github.gzuliyujiang.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider
import com.github.gzuliyujiang.wheelview.widget.WheelView

/**
 * Unlike the library's layout, this stub has no selection listener or setDefaultValue, and only
 * the second wheel is reachable from outside.
 */
class LinkageWheelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val firstWheelView = WheelView(context)
    val secondWheelView = WheelView(context)
    private val thirdWheelView = WheelView(context)
    private var provider: LinkageProvider? = null

    init {
        orientation = HORIZONTAL
        listOf(firstWheelView, secondWheelView, thirdWheelView).forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        firstWheelView.onSelected = { fillSecond() }
        secondWheelView.onSelected = { fillThird() }
    }

    fun setData(provider: LinkageProvider) {
        this.provider = provider
        firstWheelView.visibility = if (provider.firstLevelVisible()) View.VISIBLE else View.GONE
        thirdWheelView.visibility = if (provider.thirdLevelVisible()) View.VISIBLE else View.GONE
        firstWheelView.setData(provider.provideFirstData())
        fillSecond()
    }

    /** The lower levels keep their chosen item when the new list still holds it. */
    private fun fillSecond() {
        val p = provider ?: return
        val first = firstWheelView.currentPosition
        val previous = secondWheelView.currentItem
        secondWheelView.setData(p.linkageSecondData(first))
        secondWheelView.value = p.findSecondIndex(first, previous).coerceIn(0, secondWheelView.maxValue)
        fillThird()
    }

    private fun fillThird() {
        val p = provider ?: return
        if (!p.thirdLevelVisible()) return
        val first = firstWheelView.currentPosition
        val second = secondWheelView.currentPosition
        val previous = thirdWheelView.currentItem
        thirdWheelView.setData(p.linkageThirdData(first, second))
        thirdWheelView.value = p.findThirdIndex(first, second, previous).coerceIn(0, thirdWheelView.maxValue)
    }
}
