package com.selrito.jzjx.commonlib.vm.report

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportKnowledgeAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportQuDifficultyAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean
import com.selrito.jzjx.commonlib.utils.toPercent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Turns report beans into table rows for display; each builder returns an empty list when its
 * request fails or lacks data, so callers can hide that table.
 */
class ReportVM : ComposeViewModel() {

    private val topStuDistBeanState = MutableStateFlow<ReportTopStuDistributionBean?>(null)

    private val knowledgeAnalysisBeanState = MutableStateFlow<ReportKnowledgeAnalysisBean?>(null)

    private val difficultyAnalysisBeanState = MutableStateFlow<ReportQuDifficultyAnalysisBean?>(null)

    private suspend fun buildTopStuDist(): List<TableRowEntity> {
        val bean = requestTopStuDist()
        val list = bean.data
        // On failure or an empty or null list the early return yields no rows and the state flow
        // keeps its previous value; it is written only when there is data to show.
        return if (!bean.isSuccess || list.isNullOrEmpty()) return emptyList()
        else {
            topStuDistBeanState.value = bean
            // Even indexes get the light background, so rows 0, 2, 4 are shaded and the table
            // stripes from the first row.
            list.mapIndexed { index, item ->
                TableRowEntity(
                    contentBackgroundColor = if (index % 2 == 0) whiteF9 else Color.Unspecified,
                    cells = listOf(
                        TableCellEntity(text = item?.topName ?: "-"),
                        TableCellEntity(text = "${item?.number ?: "-"}人")
                    )
                )
            }
        }
    }

    private suspend fun buildKnowledgeAnalysis(): List<TableRowEntity> {
        val bean = requestKnowledgeAnalysis()
        val list = bean.data
        val temp = arrayListOf<TableRowEntity>()
        return if (!bean.isSuccess || list.isNullOrEmpty()) return emptyList()
        else {
            knowledgeAnalysisBeanState.value = bean
            // The header row comes first and is shaded; data rows after it keep the default
            // background.
            temp.add(
                TableRowEntity(
                    contentBackgroundColor = whiteF9,
                    cells = listOf(
                        TableCellEntity(text = "知识点"),
                        TableCellEntity(text = "得分率"),
                        TableCellEntity(text = "校对比")
                    )
                )
            )
            // Only the first five knowledge points get rows, so the table never exceeds six rows
            // including its header; items past the fifth are dropped, not paged.
            list.take(5).forEach {
                temp.add(
                    TableRowEntity(
                        cells = listOf(
                            TableCellEntity(text = it.knowledgeName),
                            TableCellEntity(text = it.scoreRate.toPercent()),
                            TableCellEntity(
                                text = it.scoreContrast.toPercent(),
                                contentColor = if (it.scoreContrast < 0) themeColor else fontContentColor
                            )
                        )
                    )
                )
            }
            temp
        }
    }

    private suspend fun buildDifficultyAnalysis(): List<TableRowEntity> {
        val bean = requestDifficultyAnalysis()
        val temp = arrayListOf<TableRowEntity>()
        // Only the question list is checked for emptiness, yet the rows below read the base
        // summary object instead, so a non-empty list is the gate for showing those three summary
        // rows.
        return if (!bean.isSuccess || bean.data.difficultyAnalysisListVOList.isEmpty()) return emptyList()
        else {
            difficultyAnalysisBeanState.value = bean
            // The three difficulty rows shade first and third, giving the same striping as the
            // other tables without a header.
            temp.add(
                TableRowEntity(
                    contentBackgroundColor = whiteF9,
                    cells = listOf(
                        TableCellEntity(text = "简单题"),
                        TableCellEntity(
                            text = bean.data.difficultyAnalysisBaseVO.simpleQuestions,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "中等题"),
                        TableCellEntity(
                            text = bean.data.difficultyAnalysisBaseVO.mediumQuestions,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    contentBackgroundColor = whiteF9,
                    cells = listOf(
                        TableCellEntity(text = "难题"),
                        TableCellEntity(
                            text = bean.data.difficultyAnalysisBaseVO.difficultQuestions,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp
        }
    }

    private suspend fun buildClsQuAnalysis(): List<TableRowEntity> {
        val bean = requestClsQuAnalysis()
        val temp = arrayListOf<TableRowEntity>()
        // Unlike the other builders, this one checks only the success flag and stores no bean in
        // state, so five score-band rows are built even when every band text is empty.
        return if (!bean.isSuccess) return emptyList()
        else {
            temp.add(
                TableRowEntity(
                    contentBackgroundColor = whiteF9,
                    cells = listOf(
                        TableCellEntity(text = "得分率分段"),
                        TableCellEntity(text = "题号")
                    )
                )
            )
            // Bands run from highest to lowest score rate, each row pairing a band label with the
            // question numbers in that band.
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "得分率[80%-100%]"),
                        TableCellEntity(
                            text = bean.data.questionScore1,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "得分率[60%-80%]"),
                        TableCellEntity(
                            text = bean.data.questionScore2,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "得分率[40%-60%]"),
                        TableCellEntity(
                            text = bean.data.questionScore3,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "得分率[20%-40%]"),
                        TableCellEntity(
                            text = bean.data.questionScore4,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(text = "得分率[0%-20%]"),
                        TableCellEntity(
                            text = bean.data.questionScore5,
                            alignment = Alignment.CenterStart,
                            contentPadding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp
        }
    }
}
