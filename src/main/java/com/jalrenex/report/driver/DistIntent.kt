package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 分布页意图
 */
sealed class DistIntent {
    /**
     * 初始化
     */
    data class Init(
        val examMode: Int,
        val isDisplayRank: Boolean,
        val distMode: Int,
        val statID: Int,
        val examID: Int,
        val schoolID: Int?,
        val classNum: String,//班级编号
        val subjectID: Int,//科目id
        val source: Int,//信息来源
        val categoryID: Int,//科类
        val combination: Int,//选科组合
        val rank: Int,//分档线位置
        val classType: Int?//班级类别
    ) : DistIntent()

    /**
     * 显示筛选
     */
    data class ShowFilter(val isShow: Boolean) : DistIntent()

    /**
     * 选择筛选结果
     */
    data class SelectFilter(val item: FilterItemEntityV2?) : DistIntent()

    /**
     * 选择并确认
     */
    data object ConfirmFilter : DistIntent()

    /**
     * 输入搜索关键词
     */
    data class InputKeywords(val value: String) : DistIntent()

    /**
     * 确认搜索
     */
    data object ConfirmSearch : DistIntent()
}
