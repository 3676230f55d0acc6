/*
 * Declares a closed set of immutable state holders, each subclass holding one slice of state, such
 * as loading status, sort options, question checks, indicator selection, score text or table data.
 * Every property has a default, so each subclass can be built with no arguments. Because they are
 * data classes, they compare by value, and callers get changed versions through copy rather than
 * by mutation.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Being sealed, every subclass is declared here, so a when over this type can be exhaustive
 * without an else branch.
 */
sealed class StuHomeworkDetailState {

    /**
     * Integer IDs default to -1 and flags to false; hwRecordID alone is a Long, so values beyond
     * Int range fit only there.
     */
    data class InternalState(
        val loading: LoadingState = LoadingState.IDLE,
        val scoreMode: Int = 0,
        val homeworkID: Int = -1,
        val chapterHomeworkID: Int = -1,
        val homeworkCode: String = "",
        val isVacation: Boolean = false,
        val isWhole: Boolean = false,
        val isMicCls: Boolean = false,
        val groupID: Int = -1,
        val subjectID: Int = -1,
        val classNum: String = "",
        val studentID: Int = -1,
        val studentName: String = "",
        val name: String = "",
        val scanTime: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val isOnlyComposite: Boolean = false,
        val isOnlyWrong: Boolean = false,
        val isRecord: Boolean = false,
        val numberCount: Int = 0,
        val isDisplayQuestion: Boolean = false,
        val hwRecordID: Long = -1
    ) : StuHomeworkDetailState()

    /**
     * sortSpanCount falls back to 3 whenever a caller omits it.
     */
    data class SheetState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowSort: Boolean = false,
        val isShowBack: Boolean = false,
        val sortSpanCount: Int = 3
    ) : StuHomeworkDetailState()

    data class CompositeState(
        val loading: LoadingState = LoadingState.IDLE
    ) : StuHomeworkDetailState()

    data class MicClsState(
        val loading: LoadingState = LoadingState.IDLE
    ) : StuHomeworkDetailState()

    data class QuestionState(
        val loading: LoadingState = LoadingState.IDLE,
        val isChecking: Boolean = false,
        val isRepeat: Boolean = false,
        val isLackPage: Boolean = false,
        val exceptionCount: Int = 0,
        val mistakeUrl: String = ""
    ) : StuHomeworkDetailState()

    data class VideoState(
        val loading: LoadingState = LoadingState.IDLE
    ) : StuHomeworkDetailState()

    /**
     * Nothing here ties index or currentFunc to indicatorList, so the builder of each copy must
     * keep them consistent, including when the list is empty.
     */
    data class IndicatorState(
        val index: Int = 0,
        val currentFunc: FuncEntity? = null,
        val indicatorList: List<FuncEntity> = emptyList()
    ) : StuHomeworkDetailState()

    /**
     * score, totalScore and scoreRate are Strings, so any arithmetic on them needs parsing first.
     */
    data class StudentState(
        val loading: LoadingState = LoadingState.IDLE,
        val name: String = "",
        val score: String = "",
        val totalScore: String = "",
        val scoreRate: String = "",
        val isMarking: Boolean = false,
        val isClaiming: Boolean = false,
        val isJam: Boolean = false
    ) : StuHomeworkDetailState()

    /**
     * Both tables default to null, so readers must handle either one being absent.
     */
    data class TableState(
        val objectiveTable: TableEntityV2? = null,
        val subjectiveTable: TableEntityV2? = null
    ) : StuHomeworkDetailState()

}
