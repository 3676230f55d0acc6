package com.selrito.jzjx.commonlib.drive.mark

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 用于封装UI 状态
 */
sealed class MarkRecallUiState {

    /**
     * 内部状态
     */
    data class InternalState(
        val examID: Int = -1,
        val examPaperID: Int = -1,
        val examName: String = "",
        val questionNum: String = "",
        val fullScore: Double = 0.0,
        val role: Int = -1,
        val sheetDetailID: Int = -1,
        val isShowProgress: Boolean = false//是否展示进度
    )

    /**
     * 筛选条件
     */
    data class FilterState(
        val mode: Int = 0,
        val rangeMin: Double, // 登分的最小值
        val rangeMax: Double,//登分的最大值
        val timeFilter: FilterEntityV2? = null,//时间筛选
        val timeItem: FilterItemEntityV2? = null,//时间属性哪一项被选中
        val scoreFilter: FilterEntityV2? = null,//登分数筛选
        val scoreItem: FilterItemEntityV2? = null,//登分数属性哪一项被选中
    )

}
