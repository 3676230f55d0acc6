/*
 * Holds immutable state snapshots for a student-comment scoring screen: student images, class
 * filter, answer statistics, internal scoring parameters, edit inputs and a smaller parameter set.
 * StuState, FilterState, InfoState and InternalState extend the sealed base, so a `when` over it
 * can cover exactly those four; EditState and LiteState are only nested. Every field has a
 * default, so changes are made with copy().
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import java.math.BigDecimal

sealed class CommentStuUiState {
    /**
     * A default instance has stuID -1 and null imgUrls, so it carries no student and no images.
     */
    data class StuState(
        val stuID: Int = -1,
        val imgUrls: List<String>? = null,
    ) : CommentStuUiState()

    /**
     * classFilter and cls are separate values, so nothing here ties the selected cls to the items
     * of classFilter.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val classFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
    ) : CommentStuUiState()

    /**
     * No range is enforced on proportion, and total and proportion both start at zero.
     */
    data class InfoState(
        val answer: String = "",
        val total: Int = 0,
        val proportion: Double = 0.0,
        val isObjective: Boolean = false,
    ) : CommentStuUiState()

    // 内部状态
    data class InternalState(
        val commentMode: Int = 1, // 评论模式
        val isUnion: Boolean = false,// 是否是联考
        val isWhole: Boolean = false, // 是否是整卷批阅
        val item: String = "",// 批阅题目
        val statID: Int = -1,
        val schoolID: Int? = null,
        val examID: Int = -1, // 班级考试Id或联考Id
        val homeworkID: Int = -1, // 班级作业ID
        val scoreMode: Int = -1, // 总分/小分
        val examPaperID: Int = -1, // 试卷ID
        val classType: Int? = null, // 班级类型
        val classNum: String? = null, // 班级号
        val subjectID: Int = -1, // 科目Id
        val questionNum: String = "", // 批阅题目Id
        val isObjective: Boolean = false, // 是否是客观题
        val selectType: Int = -1, // 打分类型
        val statClassID: Int = -1,
        val statSchoolID: Int = -1,
        val statUnionID: Int? = null,
        // 是否按栏位打分
        val isItemScore: Boolean = false,
        // 栏位打分id
        val sheetDetailID: Long = -1L,
        val unionClass: String? = null,
        val markInfoPointID: Int = -1,
        // 打分完成标记
        val triggerFinish: Boolean = false,
    ) : CommentStuUiState()

    // 编辑
    data class EditState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isExpand: Boolean = false, // 展开
        val objectiveAnswer: String = "", // 客观题答案
        val inputScore: String = "", // 输入分数
        val judgment: BigDecimal? = null, // 判定
        val inputPercent: String = "", // 输入百分比
    )

    /**
     * These seven fields share names and defaults with InternalState but are independent values
     * that copy() does not keep in step.
     */
    data class LiteState(
        val commentMode: Int = 1,
        val homeworkID: Int = -1,
        val sheetDetailID: Long = -1L,
        val scoreMode: Int = -1,
        val isWhole: Boolean = false,
        val isObjective: Boolean = false,
        val selectType: Int = -1,
    )
}
