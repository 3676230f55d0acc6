package com.selrito.jzjx.commonlib.vm.report

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportClsSubjectProsConsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportGeneralBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectAvgChartBean
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import kotlinx.coroutines.flow.MutableStateFlow

class ReportVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(ReportUiState.InternalState())       // 页面内部状态

    // 缓存(key = Obj_Obj_...拼接参数，里面的obj，判null后直接toString,不内置太多逻辑)
    private val rptCache = HashMap<String, BaseData>()

    // 请求学科筛选列表
    private suspend fun requestSubjectFilter(
        statID: Int,
        classNum: String,
        defSubjectID: Int? = null,
    ): FilterEntity {
        try {
            val bean = requestSubjectBean(statID, classNum) //请求有哪些学科
            if (!bean.isSuccess()) return FilterEntity.empty()
            if (bean.data.isNullOrEmpty()) return FilterEntity.empty()
            // A null item maps to id -1 and name "" rather than being skipped.
            val list = bean.data?.map { Pair(it?.id ?: -1, it?.name ?: "") }?.toMutableList()
                ?: return FilterEntity.empty()

            val oldSelectedId =
                internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected() }?.id // 老一轮的选中学科

            // When indicatorIndex is 1, the id-0 entry is dropped, and the previous selection is
            // kept if it is still offered. In every other case, defSubjectID is used if the
            // response contains it, otherwise the first returned id.
            val selectedId = when (internalState.value.indicatorIndex) {
                1 -> {
                    // 移除 id 为 0 的项
                    list.indexOfFirst { it.first == 0 }.takeIf { it >= 0 }?.also { list.removeAt(it) }
                    if (list.any { it.first == oldSelectedId }) {
                        oldSelectedId   // 之前选中的学科仍在列表中，继续选中
                    } else {
                        list.firstOrNull()?.first ?: null // 否则选中列表第一项
                    }
                }

                // 其它情况，有默认值且在接口返回中时选默认值，否则选接口返回的第一个
                else -> defSubjectID?.takeIf { id -> bean.data!!.any { it?.id == id } } ?: bean.data?.firstOrNull()?.id
            }


            return FilterEntity.genFilter(
                columnMax = 1,
                title = "选择学科",
                selId = selectedId,
                filters = list
            )
        } catch (e: Exception) {
            // Any failure, including a failed response, yields an empty filter rather than an
            // error.
            return FilterEntity.empty()
        }
    }


    /** 缓存key制作方法 */
    private fun cacheKey(vararg data: Any?): String = data.joinToString("_") { it?.toString() ?: "" }


    /** 请求总体情况 */
    private suspend fun requestRptGeneral(): ReportGeneralBean = with(internalState.value) {
        val cKey = cacheKey(statID, classNum, subjectID, 0)
        // Only successful responses are served from the cache. A failed or exception bean is
        // stored too, but it is fetched again on the next call, so an error is never sticky.
        if (rptCache[cKey]?.isSuccess() == true) {
            // This cast relies on the trailing 0 in the key being used only for ReportGeneralBean.
            // Reusing that number elsewhere would throw ClassCastException here.
            return rptCache[cKey] as ReportGeneralBean
        } else {
            try {
                ApiReportManager.api.reportGeneralSituation(statID = statID, classNum = classNum, subjectID = subjectID)
            } catch (e: Exception) {
                // Network errors become a failed bean instead of propagating, so callers always
                // get a bean back.
                e.toExceptionBean(ReportGeneralBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }


    /** 请求学科平均分 */
    private suspend fun requestSubjectAvg(): ReportSubjectAvgChartBean = with(internalState.value) {
        val cKey = cacheKey(statID, classNum, 1)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportSubjectAvgChartBean
        } else {
            try {
                ApiReportManager.api.reportSubjectAvgChart(statID = statID, classNum = classNum)
            } catch (e: Exception) {
                e.toExceptionBean(ReportSubjectAvgChartBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }

    /** 请求学科优势及薄弱学科分析 */
    private suspend fun requestSubjectProsCons(): ReportClsSubjectProsConsBean = with(internalState.value) {
        // Keys end in a number per report: 0 general, 1 subject average, 2 pros/cons, 3 level
        // distribution. This keeps reports that share statID and classNum from overwriting each
        // other in the one cache.
        val cKey = cacheKey(statID, classNum, 2)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportClsSubjectProsConsBean
        } else {
            try {
                ApiReportManager.api.reportClsSubjectProsCons(statID = statID, classNum = classNum)
            } catch (e: Exception) {
                e.toExceptionBean(ReportClsSubjectProsConsBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }

    /** 请求等第分析结果 */
    private suspend fun requestStuLevelDist(): ReportStuLevelDistBeanV2 = with(internalState.value) {
        val cKey = cacheKey(statID, classNum, subjectID, 3)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportStuLevelDistBeanV2
        } else {
            try {
                ApiReportManager.api.reportStuLevelDistributionV2(statID = statID, classNum = classNum, subjectID = subjectID)
            } catch (e: Exception) {
                e.toExceptionBean(ReportStuLevelDistBeanV2::class.java)
            }.also { rptCache[cKey] = it }
        }
    }

}
