/*
 * Groups four immutable data-class states under one sealed parent, so a when over a
 * CompositionState can cover every case without an else branch. None of them holds logic, and a
 * changed value needs a new instance, such as one from the generated copy function.
 */
package com.jalrenex.homework.driver

import androidx.compose.ui.graphics.Color
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class CompositionState {
    /**
     * Identifier fields default to -1 and text fields to empty, while hwRecordID uses null instead
     * to mark absence.
     */
    data class InternalState(
        val mode: Int = 0,
        val scoreMode: Int = -1,
        val studentID: Int = -1,
        val studentName: String = "",
        val examID: Int = -1,
        val subjectID: Int = -1,
        val subjectName: String = "",
        val classNum: String = "",
        val isTechClass: Boolean = false,
        val homeworkID: Int = -1,
        val sheetDetailID: Long = -1,
        val hwRecordID: Long? = null,
    ) : CompositionState()

    /**
     * levelScore is nullable yet defaults to 0.0, so null and zero are distinct cases for any
     * reader of it.
     */
    data class PanelState(
        val loading: LoadingState = LoadingState.IDLE,
        val url: String = "",
        val levelScore: Double? = 0.0,
        val levelColor: Color = Color.Black,
        val score: String? = null,
        val progress: Float = 0f,
        val levelTable: TableEntityV2? = null,
        val analysisPlot: AAOptions? = null,
        val generalComment: String? = null,
        val advantages: String? = null,
        val disadvantages: String? = null
    ) : CompositionState()

    data class WeightState(
        val isShow: Boolean = false,
        val weightList: List<Pair<String, String>> = emptyList()
    ) : CompositionState()

    /**
     * The typed score is kept as raw text, separate from the numeric totals that default to 0.0.
     */
    data class EditState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val inputScore: String = "",
        val totalScore: Double = 0.0,
        val totalLevelScore: Double = 0.0,
        val inputComment: String = ""
    ) : CompositionState()
}
