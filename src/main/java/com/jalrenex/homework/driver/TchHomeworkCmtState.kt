/*
 * Immutable state holders for one homework screen, grouped under a sealed parent. Each data class
 * has defaults for every field, so any of them can be built empty and changed field by field with
 * copy().
 */
package com.jalrenex.homework.driver

import androidx.navigation3.runtime.NavKey
import com.jalrenex.homework.nav.TchHomeworkCmtRoute
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Because the class is sealed, all its subclasses must be declared here, so a when over a state
 * can cover every case without an else branch.
 */
sealed class TchHomeworkCmtState {
    /**
     * role and defClassNum start as null, while homeworkID, scoreMode and subjectID start at -1.
     */
    data class InternalState(
        val loading: LoadingState = LoadingState.IDLE,

        val homeworkID: Int = -1,
        val role: Int? = null,
        val verifyStatus: Int = 0,
        val scoreMode: Int = -1,
        val subjectID: Int = -1,

        val defClassNum: String? = null,
        val yearGrade: String = "",
        val name: String = "",

        val scanTime: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val cls: FilterItemEntityV2? = null,

        val isOnlyComposition: Boolean = false,
        val isWhole: Boolean = false
    ) : TchHomeworkCmtState()

    data class PaperState(
        val loading: LoadingState = LoadingState.IDLE,
    ) : TchHomeworkCmtState()

    /**
     * This cls has the same type as InternalState.cls, but the two are separate fields, and
     * nothing here keeps them in step.
     */
    data class FilterState(
        val isShowClass: Boolean = false,
        val classFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
        val keyword: String = ""
    ) : TchHomeworkCmtState()

    /**
     * route is typed as the general NavKey, so any key can be stored, not only TchHomeworkCmtRoute
     * values.
     */
    data class NavigationState(
        val route: NavKey = TchHomeworkCmtRoute.Question
    ) : TchHomeworkCmtState()

    /**
     * Unlike most siblings, the loading field here is named loadingState. Score fields are
     * Strings, so formatting is done by whoever fills them.
     */
    data class QuestionStatState(
        val loadingState: LoadingState = LoadingState.IDLE,

        val isShowUnrecorded: Boolean = false,
        val isShowLateRecorded: Boolean = false,

        val sort: Sort? = null,

        val recordedCount: Int = 0,
        val unrecordedCount: Int = 0,
        val lateCount: Int = 0,
        val exceptionCount: Int = 0,
        val totalScore: String = "",
        val avgScore: String = "",
        val avgRate: String = "",

        val questionTable: TableEntityV2? = null,
        val compositionTable: TableEntityV2?  = null
    ) : TchHomeworkCmtState()

    /**
     * sort defaults to Sort.DESC here, whereas QuestionStatState starts with no sort.
     */
    data class StudentStatState(
        val loading: LoadingState = LoadingState.IDLE,

        val isShowUnrecorded: Boolean = false,
        val recordedCount: Int = 0,
        val unrecordedCount: Int = 0,
        val lateCount: Int = 0,
        val exceptionCount: Int = 0,
        val totalScore: String = "",
        val avgScore: String = "",
        val rate: String = "",

        val table: TableEntityV2? = null,
        val sort: Sort? = Sort.DESC,

        val studentName: String = ""
    ) : TchHomeworkCmtState()

    /**
     * index starts at 0, and both URLs start as empty strings.
     */
    data class MistakeReasonState(
        val loading: LoadingState = LoadingState.IDLE,
        val index: Int = 0,
        val classReasonUrl: String = "",
        val questionReasonUrl: String = ""
    ) : TchHomeworkCmtState()

    data class UnrecordedStudentState(
        val loadingState: LoadingState = LoadingState.IDLE
    ) : TchHomeworkCmtState()
}
