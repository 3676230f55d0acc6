package com.selrito.jzjx.commonlib.vm.report

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportEvolutionBean
import com.selrito.jzjx.commonlib.data.server.report.ReportGeneralBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuListBean
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.utils.toPercent
import kotlinx.coroutines.flow.MutableStateFlow

class ReportVM : ComposeViewModel<ReportUiState>() {

    private val internalState = MutableStateFlow(ReportUiState.InternalState())

    private val rptCache = HashMap<String, BaseData>()
    /**
     * Results are cached per statID/classNum/subjectID plus a report-type number (13 here), so a
     * changed selection in internalState always misses the cache and triggers a new request.
     */
    private suspend fun requestStuEvaluation(): ReportEvolutionBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val key = cacheKey(statID, classNum, subjectID, 13)
        val cacheBean = rptCache[key]
        // Only successful responses are reused; a failed entry stays in the map but is overwritten
        // by the next attempt, so errors are retried rather than served from cache.
        if (cacheBean != null && cacheBean.isSuccess()) {
            return rptCache[key] as ReportEvolutionBean
        }
        // Network exceptions are turned into an error bean of the same type instead of being
        // thrown, so callers only need to check isSuccess().
        val netBean = try {
            ApiReportManager.api.reportStuEvaluation(statID, classNum, subjectID)
        } catch (e: Exception) {
            e.toExceptionBean(ReportEvolutionBean::class.java)
        }
        rptCache[key] = netBean
        return netBean
    }

    private suspend fun requestStudent(): ReportStuListBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Type number 11 keeps the student list apart from other reports that share the same
        // statID, classNum and subjectID in rptCache.
        val key = cacheKey(statID, classNum, subjectID, 11)
        val cacheBean = rptCache[key]
        if (cacheBean != null && cacheBean.isSuccess()) {
            // The cast relies on each key being written only with this bean type; reusing 11 for
            // another request would make this throw ClassCastException.
            return rptCache[key] as ReportStuListBean
        }
        val netBean = try {
            ApiReportManager.api.reportStuList(statID, classNum, subjectID)
        } catch (e: Exception) {
            e.toExceptionBean(ReportStuListBean::class.java)
        }
        rptCache[key] = netBean
        return netBean
    }

    /** 构建 学生报告 重点关注 */
    private fun buildStuKeyPoint(): List<TableRowEntity> = listOf(
        TableRowEntity(
            bgColor = whiteF9,
            row = listOf(
                TableCellEntity(text = "前5名"), TableCellEntity(text = "后5名")
            )
        ),
        TableRowEntity(
            row = listOf(
                TableCellEntity(text = "进步最大前5名"), TableCellEntity(text = "退步最大前5名")
            )
        ),
        TableRowEntity(
            bgColor = whiteF9,
            row = listOf(
                TableCellEntity(text = "临界生"), TableCellEntity(text = "优生劣科")
            )
        )
    )


    /** 构建 学生报告 总体情况 */
    private suspend fun buildGeneral(): List<TableRowEntity> {
        val respBean = requestRptGeneral()
        // On failure the section is left out entirely rather than showing a header with empty
        // cells.
        if (!respBean.isSuccess()) return emptyList();
        val data = respBean.data
        // Rows are added in display order: header, average score, highest score, then one row per
        // ratio entry.
        return buildList {
            TableRowEntity(
                bgColor = whiteF9,
                row = listOf(
                    TableCellEntity(text = ""),
                    TableCellEntity(text = "班级"),
                    TableCellEntity(text = "排名"),
                    TableCellEntity(text = "学校"),
                    TableCellEntity(text = "校对比"),
                )
            ).also(::add)
            (TableRowEntity(
                row = listOf(
                    TableCellEntity(text = "平均分"),
                    TableCellEntity(text = data?.avgClassScore?.display(2) ?: ""),
                    TableCellEntity(text = data?.avgClassScoreRank?.toString() ?: ""),
                    TableCellEntity(text = data?.avgSchoolScore?.display(2) ?: ""),
                    TableCellEntity(
                        text = data?.avgContrast?.display(2) ?: "",
                        textColor = if ((data?.avgContrast
                                ?: 0.0) < 0.00) themeColor else fontContentColor,
                    )
                )
            )).also(::add)
            (TableRowEntity(
                row = listOf(
                    TableCellEntity(text = "最高分"),
                    TableCellEntity(text = data?.highClassScore?.display(2) ?: ""),
                    TableCellEntity(text = data?.highClassScoreRank?.toString() ?: ""),
                    TableCellEntity(text = data?.highSchoolScore?.display(2) ?: ""),
                    TableCellEntity(
                        text = data?.highContrast?.display(2) ?: "",
                        textColor = if ((data?.highContrast
                                ?: 0.0) < 0.00) themeColor else fontContentColor
                    )
                )
            )).also(::add)
            // A null or empty ratioList leaves just the three fixed rows; null items still produce
            // a row of empty cells.
            data?.ratioList?.forEach { ratio ->
                TableRowEntity(
                    row = listOf(
                        TableCellEntity(text = ratio?.ratioName ?: ""),
                        TableCellEntity(text = ratio?.proportionClass?.toPercent() ?: ""),
                        TableCellEntity(text = ratio?.proportionRank?.toString() ?: ""),
                        TableCellEntity(text = ratio?.proportionSchool?.toPercent() ?: ""),
                        TableCellEntity(
                            text = ratio?.proportionContrast?.toPercent() ?: "",
                            textColor = if ((ratio?.proportionContrast
                                    ?: 0.0) < 0.00) themeColor else fontContentColor
                        ),
                    )
                ).also(::add)
            }

        }

    }


}
