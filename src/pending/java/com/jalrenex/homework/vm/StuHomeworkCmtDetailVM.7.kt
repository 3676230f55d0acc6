package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.vacation.VacationVideoEntity
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.bean.homework.MicClsKnowledge
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow

class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {

    private val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())

    private val tableState = MutableStateFlow(StuHomeworkDetailState.TableState())

    private val micClsState = MutableStateFlow(StuHomeworkDetailState.MicClsState())

    private val videoList = mutableStateListOf<VacationVideoEntity>()
    private val micClsList = mutableStateListOf<MicroCourseEntity>()

    private suspend fun requestMicCls() {
        // Nothing is loaded or changed unless the homework is flagged as a micro-course one.
        if (!internalState.value.isMicCls) return
        micClsState.value = micClsState.value.copy(loadingState = LoadingState.LOADING)
        // Clearing before the request means a failed or empty response never leaves the previous
        // homework's entries on screen.
        micClsList.clear()

        val response = ApiLibHomeworkImpl.micClsHwKnowledge(internalState.value.homeworkID)
        if (response.isSuccess) {
            val data = response.data
            // Grouping keeps the first-seen order of kpointId, because mutableMapOf is
            // insertion-ordered; a null kpointId forms its own group.
            val map = mutableMapOf<Int?, MutableList<MicClsKnowledge>>()
            data?.filterNotNull()?.forEach {
                val knowledgeList = map.getOrPut(it.kpointId) {
                    mutableListOf()
                }
                knowledgeList.add(it)
            }

            // The output is flat: one Knowledge header per group, always followed by that group's
            // Video entries, e.g. ids [A, B, A] become Knowledge A, Video, Video, Knowledge B,
            // Video.
            map.forEach { (_, knowledgeList) ->
                knowledgeList.forEachIndexed { index, knowledge ->
                    if (index == 0) {
                        micClsList.add(
                            MicroCourseEntity.Knowledge(
                                knowledge.kpointId ?: -1, knowledge.kpointName ?: "-"
                            )
                        )
                    }
                    micClsList.add(
                        MicroCourseEntity.Video(
                            knowledge.id ?: -1,
                            knowledge.title ?: "-",
                            knowledge.coverUrl ?: ""
                        )
                    )

                }
            }
        }
        micClsState.value = micClsState.value.copy(
            loadingState = when {
                // EMPTY is only reported on success; a failure is ERROR with the server message,
                // even if earlier data existed.
                response.isSuccess -> if (micClsList.isEmpty()) LoadingState.EMPTY
                else LoadingState.IDLE

                else -> LoadingState.ERROR.also {
                    it.message = response.msg
                }
            }
        )
    }

    private suspend fun updateVideoProgress(videoID: Int, progress: Float) {
        val targetProgress = when {
            // Any progress above 0.98 is saved as fully watched (1.0), so this branch also covers
            // values above 1.0 and the next branch is never reached.
            progress.toDouble() > 0.98 -> 1.0
            progress.toDouble() > 1.0 -> 1.0
            else -> progress.toDouble()
        }
        // Going through the Double's decimal string before rounding avoids binary-fraction drift,
        // e.g. 0.455f becomes 0.46 after HALF_UP to two places; 0.985 becomes 1.0 via the first
        // branch.
        val saveProgress = BigDecimal(targetProgress.toString())
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()
        ApiVacationManager.saveVideoProgress(videoID, saveProgress)

        // The local list is updated only after the save call returns, and indexOfFirst gives -1
        // when the video ID is not in videoList, so the next line then throws.
        val index = videoList.indexOfFirst { it.videoID == videoID }
        videoList[index] = videoList[index].copy(progress = saveProgress)
    }

    internal fun genObjectiveTable(studentStatisInfo: StuHomeworkCmtDetailStudent) {
        val rows = mutableListOf(
            RowCells.fastRow {
                setRowBackground(whiteF5)
                setRowPaddingValues(PaddingValues(12.dp))
                add(
                    "客观题错误题号及错误答案",
                    textAlign = TextAlign.Start,
                    textStyle = TextStyle(fontSize = 14.sp)
                )
            }
        )

        // Each non-null error group becomes one row; rows for groups whose item contains "错" or
        // equals "未答" are drawn in the accent colour.
        studentStatisInfo.studentObjectiveErrorList?.filterNotNull()?.forEach { errorObj ->
            val color = if (errorObj.item?.contains("错") == true ||
                errorObj.item == "未答"
            )
                accent0
            else fontTitleColor
            rows += RowCells.fastRow {
                setRowPaddingValues(PaddingValues(12.dp))
                val string = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = color)) {
                        append(errorObj.item)
                        append("（${errorObj.errorQuestionCount}题）")
                        append(" :")
                        errorObj.errorQuestionList?.filterNotNull()
                            ?.forEachIndexed { index, errorQuestion ->
                                append("  ")
                                append(errorQuestion.questionNum)
                                append(":")
                                // A blank or null answer leaves just "num:" with nothing after the
                                // colon.
                                errorQuestion.answer.takeIf { !it.isNullOrBlank() }?.let { append(it) }
                                // The separator is left off the last question; the index is
                                // compared against the list with nulls removed, matching the
                                // filtered list being iterated.
                                if (index != errorObj.errorQuestionList.orEmpty().filterNotNull().lastIndex) {
                                    append("；")
                                }
                            }
                    }
                }
                add(
                    string,
                    textAlign = TextAlign.Start,
                    textStyle = TextStyle(fontSize = 14.sp)
                )
            }
        }
        // Every call replaces the objective table, always starting from the header row, so an
        // empty error list gives a header-only table with a single full-width column.
        tableState.value = tableState.value.copy(
            objectiveTable = TableEntityV2(rows = rows, config = TableConfig(listOf(1f), emptyList()))
        )
    }

    internal fun genSubjectiveTable(studentStatisInfo: StuHomeworkCmtDetailStudent) {
        val rows = mutableListOf(
            RowCells.fastRow {
                setRowBackground(whiteF5)
                setRowPaddingValues(PaddingValues(12.dp))
                add(
                    "主观题错误题号",
                    textAlign = TextAlign.Start,
                    textStyle = TextStyle(fontSize = 14.sp)
                )
            }
        )
        // Subjective rows use the accent colour when the item contains "错" or equals "零分", and
        // list question numbers only, without answers.
        studentStatisInfo.studentSubjectiveErrorList?.filterNotNull()?.forEach { errorObj ->
            val color = if (errorObj.item?.contains("错") == true || errorObj.item == "零分") accent0
            else fontTitleColor
            rows += RowCells.fastRow {
                setRowPaddingValues(PaddingValues(12.dp))
                val string = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = color)) {
                        append(errorObj.item)
                        append("（${errorObj.errorQuestionCount}题）")
                        append(" :")
                        errorObj.errorQuestionList?.filterNotNull()
                            ?.forEachIndexed { index, errorQuestion ->
                                append("  ")
                                append(errorQuestion.questionNum)
                                if (index != errorObj.errorQuestionList.orEmpty().filterNotNull().lastIndex) {
                                    append("；")
                                }
                            }
                    }
                }
                add(
                    string,
                    textAlign = TextAlign.Start,
                    textStyle = TextStyle(fontSize = 14.sp)
                )
            }
        }
        // Only subjectiveTable is replaced; the objective table in the same state is kept.
        tableState.value = tableState.value.copy(
            subjectiveTable = TableEntityV2(rows = rows, config = TableConfig(listOf(1f), emptyList()))
        )
    }

}
