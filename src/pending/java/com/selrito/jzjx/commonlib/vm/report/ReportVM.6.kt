package com.selrito.jzjx.commonlib.vm.report

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportClsQuAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportExtendQuBean
import com.selrito.jzjx.commonlib.data.server.report.ReportKnowledgeAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportQuDifficultyAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import kotlinx.coroutines.flow.MutableStateFlow

// The suspend requests that fetch report data, each consulting the cache first
// and storing its result there.
// Members used here but declared elsewhere in the class:
//   private fun cacheKey(vararg element: Any): String
class ReportVM : ComposeViewModel() {
    /** 基础内部状态*/
    private val internalState = MutableStateFlow(ReportUiState.InternalState())

    /**
     * Holds one response per report type and filter set. A failed result is stored too, but it is
     * never served from here; the next call fetches again and overwrites it.
     */
    private val rptCache = HashMap<String, BaseData>()


    private suspend fun requestTopStuDist(): ReportTopStuDistributionBean {
        // All three filters are read from the same state value, so the key and the request always
        // use the same statID, classNum and subjectID unless the state changes between these
        // reads.
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // The trailing number keeps report types apart: the same statID, classNum and subjectID
        // give six different keys, one for each of 4, 6, 7, 9, 10 and 12. Reusing a number for
        // another request would make the cast on the cached value fail.
        val cacheKey = cacheKey(statID, classNum, subjectID, 4)
        // The check runs on the map before the read, so a non-null entry that is not a success
        // falls through to a new request rather than being returned.
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportTopStuDistributionBean

        // Any exception, including a failed cast of the response, becomes a bean of the expected
        // type, so callers always get a bean back and never a thrown error.
        val req = try {
            ApiReportManager.api.reportTopStuDistribution(statID, classNum, subjectID) as ReportTopStuDistributionBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportTopStuDistributionBean::class.java)
        }
        // Stored even when the request failed. The success check above means the failed bean is
        // replaced on the next call instead of being kept.
        rptCache[cacheKey] = req
        return req
    }


    private suspend fun requestKnowledgeAnalysis(): ReportKnowledgeAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val cacheKey = cacheKey(statID, classNum, subjectID, 6)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportKnowledgeAnalysisBean
        val req = try {
            ApiReportManager.api.requestKnowledgeAnalysis(statID, classNum, subjectID) as ReportKnowledgeAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportKnowledgeAnalysisBean::class.java)
        }

        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestDifficultyAnalysis(): ReportQuDifficultyAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val cacheKey = cacheKey(statID, classNum, subjectID, 7)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportQuDifficultyAnalysisBean

        val req = try {
            ApiReportManager.api.reportQuDifficultAnalysis(statID, classNum, subjectID) as ReportQuDifficultyAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportQuDifficultyAnalysisBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestClsQuAnalysis(): ReportClsQuAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val cacheKey = cacheKey(statID, classNum, subjectID, 10)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportClsQuAnalysisBean

        val req = try {
            ApiReportManager.api.reportClsQuAnalysis(statID, classNum, subjectID) as ReportClsQuAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportClsQuAnalysisBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestQuClsScoreRate(): ReportSubjectClsScoreRateBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Uses 9, while the class question analysis request uses 10; the two keys must stay
        // distinct.
        val cacheKey = cacheKey(statID, classNum, subjectID, 9)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportSubjectClsScoreRateBean
        val req = try {
            ApiReportManager.api.reportSubjectClsScoreRate(statID, classNum, subjectID) as ReportSubjectClsScoreRateBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportSubjectClsScoreRateBean::class.java)
        }
        rptCache[cacheKey] = req

        return req
    }

    private suspend fun requestExtendQuestion(): ReportExtendQuBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val cacheKey = cacheKey(statID, classNum, subjectID, 12)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportExtendQuBean

        val req = try {
            ApiReportManager.api.reportExtendQuestion(statID, classNum, subjectID) as ReportExtendQuBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportExtendQuBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }

}
