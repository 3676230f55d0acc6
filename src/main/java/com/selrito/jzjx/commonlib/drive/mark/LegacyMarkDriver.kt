/*
 * Holds the marking screen's state as one sealed hierarchy of immutable data classes, each
 * covering one concern: title, toolbox, flash score, score-copy workbench, class lists, dialogs,
 * score box, text input, optional questions, core settings, loading flags and debug flags. Every
 * property has a default, so each slice can be built with no arguments and then changed through
 * its generated copy(). Because the parent is sealed, a when over its subtypes can be checked for
 * exhaustiveness.
 */
package com.selrito.jzjx.commonlib.drive.mark

import androidx.compose.ui.geometry.Rect
import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.enums.MarkTool

sealed class LegacyMarkDriver {
    /**
     * All three values are plain strings, empty by default, so the title shows text that has
     * already been formatted rather than numbers.
     */
    data class Title(
        val questionNum: String = "",
        val progress: String = "",
        val score: String = ""
    ) : LegacyMarkDriver()

    /**
     * The toolbox starts open with no tool selected (null) and the previous action disabled. The
     * average scores are keyed and valued by strings.
     */
    data class Toolbox(
        val isOpen: Boolean = true,
        val avgScore: Map<String, String> = emptyMap(),
        val tool: MarkTool? = null,
        val isEnabledPrevious: Boolean = false,
    ) : LegacyMarkDriver()

    /**
     * Hidden by default. Scores and numbers travel together as one combined string, not as
     * separate values.
     */
    data class FlashScore(
        val scoresAndNumbers: String = "",
        val isShow: Boolean = false,
    ) : LegacyMarkDriver()

    /*
        抄分的工作台相关状态：
        page: 当前页码
        lastPage: 需抄分的最后一页
        originalID: 原大题的id
        originalScore: 原大题的分数
        rowNum：需抄分的试题的行数
     */
    data class Workbench(
        val page: Int = -1,
        val lastPage: Int? = null,
        val originalID: Long? = null,
        val originalScore: Double? = null,
        val rowNum: Int? = null,
        val isShowFirstHint: Boolean = false,
    ) : LegacyMarkDriver()

    /**
     * Keeps three separate lists typed from LegacyClassEntity and its nested ClassEntity and
     * StuEntity. All three are empty by default.
     */
    data class ClassMark(
        val changeSign: Boolean = false,
        val classMarkList: List<LegacyClassEntity> = emptyList(),
        val classList: List<LegacyClassEntity.ClassEntity> = emptyList(),
        val stuList: List<LegacyClassEntity.StuEntity> = emptyList()
    ) : LegacyMarkDriver()

    /**
     * Pairs "enabled" flags, which start true, with "show" flags, which start false. A fresh
     * instance therefore has every dialog allowed but none visible.
     */
    data class DialogState(
        val isEnabledPortraitMatch: Boolean = true,
        val isShowPortraitMatch: Boolean = false,
        val isEnabledClass: Boolean = true,
        val isShowFinishClass: Boolean = false,
        val finishMessage: String = "",
        val isShowFinish: Boolean = false,
    ) : LegacyMarkDriver()

    /**
     * The four lists are independent. Any index correspondence between question numbers and their
     * scores depends on the code that fills them.
     */
    data class RemarkWarnDialogState(
        val isShow: Boolean = false,
        val questionNumList: List<String> = emptyList(),
        val scoreList: List<Double> = emptyList(),
        val remarkScore: List<Double> = emptyList(),
        val errScore: List<Double> = emptyList()
    ) : LegacyMarkDriver()

    /**
     * Starts hidden but enabled.
     */
    data class RepeatDialogState(
        val isShow: Boolean = false,
        val enabled: Boolean = true
    ) : LegacyMarkDriver()

    /**
     * Sign tags and warn tags are kept in separate lists of the same TagEntity type.
     */
    data class TagDialogState(
        val isShow: Boolean = false,
        val signTagList: List<MarkingPanelEntity.TagEntity> = emptyList(),
        val warnTagList: List<MarkingPanelEntity.TagEntity> = emptyList(),
    ) : LegacyMarkDriver()

    /**
     * Rect.Zero marks an empty region at the origin until a real box is measured.
     */
    data class ScoreBoxState(
        val scoreBoxRegion: Rect = Rect.Zero,
        val isShow: Boolean = false
    ) : LegacyMarkDriver()

    /**
     * Font scale and the percentage coordinates are nullable and null by default, so readers must
     * handle the unplaced case.
     */
    data class InputTextState(
        val isShow: Boolean = false,
        val value: String = "",
        val fontScale: Double? = null,
        val xPercent: Float? = null,
        val yPercent: Float? = null,
    ) : LegacyMarkDriver()

    /**
     * Loading starts at LoadingState.IDLE, with both dialogs hidden.
     */
    data class OptionalQu(
        val isShowConfirmDialog: Boolean = false,
        val isShowSuccessDialog: Boolean = false,
        val quList: List<LegacyOptionalQuEntity> = emptyList(),
        val dialogQuestionNum: String = "",
        val loadingState: LoadingState = LoadingState.IDLE
    ) : LegacyMarkDriver()

    /**
     * 评分模式所需的关键状态信息
     */
    data class Internal(
        val orientation: Int = 0,  // 屏幕方向
        val mode: Int = 0, // 运行模式

        val markingType: Int = 2,    // 评阅类型
        val panelStyle: Int = 1,   // 面板样式
        val panelSize: Int = 0,                   // 面板尺寸
        val panelPosition: Int = 1,  // 面板位置

        val role: Int = 1,        // 评卷账号身份
        val examID: Int = -1,     // 考试id
        val sheetDetailID: Int = -1, // 助评id

        val questionNum: String = "",  // 题号
        val currentQuestionNum: String = "",  // 当前/最近的题号
        val isAutoCommit: Boolean = true,
        val isRecallMode: Boolean = false,

        val isAnnotationPlus: Boolean = true, // 是否启用 批“+”号

        val isItemScore: Boolean = false,
        val isFreeScore: Boolean = false,
        val isTestMark: Boolean = false
    ) : LegacyMarkDriver()

    /**
     * The flags are independent and all false by default. Several can be true at once, so a single
     * "busy" check has to OR the relevant ones.
     */
    data class Loading(
        val isLoadingFinish: Boolean = false,
        val isLoadingInfo: Boolean = false,
        val isMarkingScore: Boolean = false,
        val isCommittingScore: Boolean = false,
        val isSilentMarkingScore: Boolean = false,
        val isMarkingTag: Boolean = false,
        val isSilentLoadingPager: Boolean = false,
        val isLoadingImage: Boolean = false,
        val isRotateImage: Boolean = false,
        val isHandlingQu: Boolean = false,
        val isDrawingMarking: Boolean = false
    ) : LegacyMarkDriver()

    /**
     * Both flags start false.
     */
    data class DebugState(
        val isAutoMode: Boolean = false,
        val isAutoStarted: Boolean = false
    ) : LegacyMarkDriver()
}
