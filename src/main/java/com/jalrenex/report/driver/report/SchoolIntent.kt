/*
 * Defines the actions a view can send as one sealed hierarchy, so a when over SchoolIntent can be
 * checked for covering every case. Six filter groups share a trio: a Select intent carrying the
 * chosen entry, a Show intent toggling visibility, and a payload-free Confirm object.
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.unit.IntOffset
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class SchoolIntent {
    // 按照班级平均分进行排序
    data object SortClassScoreSvg : SchoolIntent()

    /**
     * The text is carried unparsed, so any numeric check on the low, interval and high bounds is
     * left to whatever handles these intents.
     */
    data class InputLow(val value: String) : SchoolIntent()

    data class InputInterval(val value: String) : SchoolIntent()

    data class InputHigh(val value: String) : SchoolIntent()

    // 各类过滤请求
    data class SelectClassAvgDistFilter(val item: FilterItemEntityV2?) : SchoolIntent()

    data class ShowClassAvgDistFilter(val isShow: Boolean) : SchoolIntent()

    /**
     * Carries no data, so it can only apply a choice already recorded by an earlier
     * SelectClassAvgDistFilter; the other Confirm objects work the same way.
     */
    data object ConfirmClassAvgDistFilter : SchoolIntent()

    /**
     * Unlike the nullable Select intents, this one and SelectBalanceFilter always carry an item.
     */
    data class SelectHierarchyFilter(val item: FilterItemEntityV2) : SchoolIntent()

    data class SelectRatioDim(val ratio: FilterItemEntityV2) : SchoolIntent()

    data class SelectOnline(val online: FilterItemEntityV2) : SchoolIntent()

    data class RefreshHierarchyStudent(val classNum: String, val type: Int) : SchoolIntent()

    data class SelectRatioFilter(val item: FilterItemEntityV2?) : SchoolIntent()

    data class ShowRatioFilter(val isShow: Boolean) : SchoolIntent()

    data object ConfirmRatioFilter : SchoolIntent()

    // 分数分段
    data class SelectScoreDistFilter(val item: FilterItemEntityV2?) : SchoolIntent()

    data class ShowScoreDistFilter(val isShow: Boolean) : SchoolIntent()

    data object ConfirmScoreDistFilter : SchoolIntent()

    // 均衡度 班级间
    data class SelectBalanceFilter(val item: FilterItemEntityV2) : SchoolIntent()

    data class ShowBalanceFilter(val isShow: Boolean) : SchoolIntent()

    data object ConfirmBalanceFilter : SchoolIntent()

    // 得分率综合评价
    data class SelectCombinationGeneralFilter(val item: FilterItemEntityV2?) : SchoolIntent()

    data class ShowCombinationGeneralFilter(val isShow: Boolean) : SchoolIntent()

    data object ConfirmCombinationGeneralFilter : SchoolIntent()

    // 实际得分综合评级
    data class SelectScoreGeneralSource(val source: FilterItemEntityV2?) : SchoolIntent()

    data class ShowScoreGeneralFilter(val isShow: Boolean) : SchoolIntent()

    data object ConfirmScoreGeneralFilter : SchoolIntent()

    // viewPager是否允许滑动
    data class EnabledScroll(val isEnabled: Boolean) : SchoolIntent()

    // 均衡班级_锚点
    data class ShowBalancePop(val isShow: Boolean) : SchoolIntent()

    /**
     * cellData is typed Any, so a receiver must check or cast it before use; position is an
     * integer pixel offset.
     */
    data class UpdateBalancePop(
        val position: IntOffset,
        val cellData: Any,
    ) : SchoolIntent()
}
