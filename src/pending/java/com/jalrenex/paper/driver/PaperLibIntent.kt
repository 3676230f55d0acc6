package com.jalrenex.paper.driver

import androidx.compose.runtime.Immutable
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * Each subclass is one filter-screen action, so a when over this sealed type must cover all of
 * them.
 */
sealed class PaperLibIntent {
    /**
     * 显示隐藏过滤界面
     * @param isShow 真或者假
     */
    @Immutable
    data class ShowFilter(val isShow: Boolean) : PaperLibIntent()

    data object Init : PaperLibIntent()

    /**
     * 学段、学科下拉数据的初始化
     * @param level 学段
     * @param subject 学科
     */
    @Immutable
    data class LevelSubject(val level: Int?, val subject: Int?) : PaperLibIntent()

    /**
     * 选择过滤器
     * @param item 选择的过滤器
     */
    @Immutable
    data class SelectFilter(val item: FilterItemEntityV2?) : PaperLibIntent()

    /**
     * Has no payload; it applies the filter choices already made through SelectFilter.
     */
    data object ConfirmFilter : PaperLibIntent()
}
