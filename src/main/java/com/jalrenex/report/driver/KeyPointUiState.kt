/*
 * Holds the screen's state as a sealed hierarchy, so a `when` over KeyPointUiState can cover every
 * subclass; one subclass carries the exam, class and subject selection, and the others pair a
 * loading state or mode with display flags and fixed hint text.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState

sealed class KeyPointUiState {
    /**
     * Ids start at -1 and schoolID, level and classType at null, so a default instance names no
     * exam or subject.
     */
    data class InternalState(
        val examMode : Int = ExamModeDef.MODE_NORMAL,
        val keyPointMode : Int = 4,
        val statID : Int = -1,
        val examID : Int = -1,
        val schoolID : Int? = null,
        val level : Int? = null,
        val classNum : String = "",
        val classType : Int? = null,
        val subjectID : Int = -1,
        val subjectName : String = "",
        val isDisplayRank : Boolean = false
    ) : KeyPointUiState()
    data class IndicatorState(
        val currentMode : Int = 0,
        val isShowHint : Boolean = true
    ) : KeyPointUiState()
    data class WeakSubjectState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val hint : String = "优生劣科：各分各批次单科没进入该批次的学生"
    ) : KeyPointUiState()
    /**
     * The hint counts a student as critical when their score is below a batch's effective score by
     * no more than 5.
     */
    data class CriticalStuState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val hint : String = "临界生：各批次低于有效分5分以内的学生"
    ) : KeyPointUiState()
    data class RankAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val hint : String = "点击行可查看学生成绩报告",
        val isShowHint : Boolean = true
    ) : KeyPointUiState()
}
