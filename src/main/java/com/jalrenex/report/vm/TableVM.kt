/*
 * Loads one report table for the screen and publishes it through a single state flow. A caller
 * sends an Init intent, which stores the query parameters in internalState and then picks a loader
 * by mode. Each loader launches a coroutine in viewModelScope, reads the stored parameters back,
 * and calls a report API. On success it builds a header row plus one row per non-null data item,
 * together with per-column widths and heights, into a TableEntityV2 written back as the table
 * field. Because the loaders read internalState, the Init copy must happen before any loader is
 * called.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.driver.TableIntent
import com.jalrenex.report.driver.TableUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TableVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds both the query parameters and the built table; every update replaces it through copy,
     * so fields not named in that copy are kept.
     */
    val internalState = MutableStateFlow(TableUiState.InternalState())

    fun dispatch(intent: TableIntent) {
        when (intent) {
            is TableIntent.Init -> {
                // Parameters are saved first because the refresh methods read them back from
                // internalState rather than from the intent.
                internalState.value = internalState.value.copy(
                    mode = intent.mode,
                    statID = intent.statID,
                    schoolID = intent.schoolID,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    classType = intent.classType
                )
                // Modes 1 and 4 share the knowledge loader, which checks for mode 1 itself to pick
                // an API; any other mode value stores the parameters but loads no table.
                when (intent.mode) {
                    1, 4 -> {
                        refreshKnowledgeAnalysis()
                    }
                    2 -> {
                        refreshDifficultyAnalysis()
                    }
                    3 -> {
                        refreshUnionDifficultyAnalysis()
                    }
                }
            }
        }
    }

    private fun refreshKnowledgeAnalysis() {
        viewModelScope.launch {
            // Mode 1 goes to the class API and every other mode reaching here, which from dispatch
            // is only 4, goes to the course API; both take the same four parameters.
            val result =
                if (internalState.value.mode == 1) {
                    ApiClassManager.knowledgeAnalysis(
                        internalState.value.statID, internalState.value.schoolID, internalState.value.classNum, internalState.value.subjectID
                    )
                } else {
                    ApiCourseManager.knowledgeAnalysis(
                        internalState.value.statID, internalState.value.schoolID, internalState.value.classNum, internalState.value.subjectID
                    )
                }
            // On failure nothing is written, so a table built by an earlier load stays in state.
            if (result.isSuccess) {
                val widthList = mutableListOf<Float>()
                val heightList = mutableListOf<Dp>()
                val content = mutableListOf<RowCells>()
                RowCells.fastRow {
                    rowBackground = whiteF5
                    add("知识点")
                    add("得分率")
                    add("校对比")
                }.let {
                    content += it
                    // One width weight and one height are added per header cell, so the config
                    // lists line up with the three columns; here every column gets weight 1 and 68
                    // dp.
                    repeat(it.cells.size) {
                        widthList += 1F
                        heightList += 68.dp
                    }
                }
                // Null items are dropped, and a null data list leaves only the header row.
                result.data?.filterNotNull()?.forEach { data ->
                    content += RowCells.fastRow {
                        // Cells are added in header order: name, rate, contrast. A missing
                        // contrast counts as 0.0 for coloring, so -0.05 gets themeColor while null
                        // or 0.1 gets fontTitleColor.
                        add(data.knowledgeName)
                        add(data.scoreRate?.percent())
                        // A negative contrast is shown in the theme color
                        add(data.scoreContrast?.percent(), fontStyle = TextStyle(
                            color = if ((data.scoreContrast ?: 0.0) < 0.0) themeColor else fontTitleColor,
                            fontSize = 12.sp))
                    }
                }
                internalState.value = internalState.value.copy(
                    table = TableEntityV2(
                        content, TableConfig(widthList, heightList)
                    )
                )
            }
        }
    }

    private fun refreshDifficultyAnalysis() {
        viewModelScope.launch {
            val result = ApiCommentManager.difficultyAnalysis(
                internalState.value.statID, internalState.value.schoolID, internalState.value.classNum, internalState.value.subjectID, internalState.value.classType
            )
            if (result.isSuccess) {
                val content = mutableListOf<RowCells>()
                val widthList = mutableListOf<Float>()
                val heightList = mutableListOf<Dp>()
                RowCells.fastRow {
                    rowBackground = whiteF5
                    add("题目")
                    add("班级得分率")
                    add("难度")
                }.let {
                    content += it
                    // The first column gets weight 2 and 100 dp and the other two weight 1 and 68
                    // dp, giving weights 2, 1, 1.
                    repeat(it.cells.size) { i ->
                        if (i == 0) {
                            widthList += 2F
                            heightList += 100.dp
                        } else {
                            widthList += 1F
                            heightList += 68.dp
                        }
                    }
                }
                // Rows follow the header order of question, class rate and difficulty; null list
                // entries are skipped.
                result.data?.difficultyList?.filterNotNull()?.forEach { item ->
                    content += RowCells.fastRow {
                        add(item.questionOrder)
                        add(item.classScoreRate?.percent())
                        add(item.difficulty)
                    }
                }
                internalState.value = internalState.value.copy(
                    table = TableEntityV2(content, TableConfig(widthList, heightList))
                )
            }
        }
    }

    private fun refreshUnionDifficultyAnalysis() {
        viewModelScope.launch {
            // Uses the same call and parameters as the difficulty loader, including classType;
            // only the column order and sizing differ.
            val result = ApiCommentManager.difficultyAnalysis(
                internalState.value.statID, internalState.value.schoolID, internalState.value.classNum, internalState.value.subjectID, internalState.value.classType
            )
            if (result.isSuccess) {
                val content = mutableListOf<RowCells>()
                val widthList = mutableListOf<Float>()
                val heightList = mutableListOf<Dp>()
                RowCells.fastRow {
                    rowBackground = whiteF5
                    add("题目")
                    add("难度")
                    add("校得分率")
                }.let {
                    content += it
                    // Sizing is the reverse of the difficulty table: the first column gets weight
                    // 1 and 68 dp, the other two weight 2 and 100 dp, giving weights 1, 2, 2.
                    repeat(it.cells.size) { i ->
                        if (i == 0) {
                            widthList += 1F
                            heightList += 68.dp
                        } else {
                            widthList += 2F
                            heightList += 100.dp
                        }
                    }
                }
                result.data?.difficultyList?.filterNotNull()?.forEach { item ->
                    content += RowCells.fastRow {
                        add(item.questionOrder)
                        add(item.difficulty)
                        add(item.classScoreRate?.percent())
                    }
                }
                // Replaces only the table field, so the stored parameters stay in place for later
                // refreshes.
                internalState.value = internalState.value.copy(
                    table = TableEntityV2(content, TableConfig(widthList, heightList))
                )
            }
        }
    }

}
