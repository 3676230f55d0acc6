package com.jalrenex.marking.driver.kernal

import com.jalrenex.marking.bean.MarkingInfoData
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.Orientation
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.emuns.marking.PanelSize
import com.jalrenex.marking.emuns.marking.PanelStyle
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.emuns.marking.Tool

/**
 * 阅卷UI状态
 *
 * @Description:    阅卷UI状态
 */
sealed class MarkingUiState {

    /**
     * 内部状态
     */
    data class InternalState(
        val examID: Int = -1, //  考试ID
        val questionNum: String = "", // 当前题号
        val markingMode: MarkingMode = MarkingMode.DEF, // 阅卷模式
        val role: Role = Role.FIRST, // 阅卷身份
        val sheetDetailID: Int = -1,// 答题卡明细ID
        val isBindMarking: Boolean = false, // 多大题绑卷
        val orientation: Orientation = Orientation.LANDSCAPE, // 当前屏幕方向
        val markingType: MarkingType = MarkingType.ONE_KEY, // 评卷面板类型

        val panelSize: PanelSize = PanelSize.MEDIUM, // 评卷面板大小
        val panelPosition: PanelPosition = PanelPosition.RIGHT, // 评卷面板位置
        val panelStyle: PanelStyle = PanelStyle.DOUBLE, // 评卷面板样式
        val isAutoCommit: Boolean = true, // 是否自动提交
        val markingInfo: MarkingInfoData? = null, // 阅卷信息
        val isShowProgress: Boolean = false, // 是否显示进度条

        val isItemScore: Boolean = false, // 是否小题选分
        val isFreeScore: Boolean = false, // 是否自由选分
        val isTestMark: Boolean = false, // 是否为试评
        val questionDuplex: Boolean = false, // 多题号（非选做）
        val markOtherQuestion: Boolean = false, // markType 3
        val exclusive: Boolean = true, // 得分点互斥
    ) : MarkingUiState()

    /**
     * 参数状态
     */
    data class ParamState(
        val sortType: Int? = null, // 排序规则
        val minScore: Double? = null, // 最小分数
        val maxScore: Double? = null // 最大分数
    ) : MarkingUiState()

    /**
     * 工具箱状态
     */
    data class ToolboxState(
        val tool: Tool? = null,      // 当前选中工具
        val avgScore: String = "",
        val isOpen: Boolean = true,  // 工具箱是否展开
    ) : MarkingUiState()

    /**
     * 工作台状态
     */
    data class WorkbenchState(
        val pageIndex: Int = 0,
        val originalID: Int? = null,
        val originalScore: Double? = null,

    ) : MarkingUiState()
}
