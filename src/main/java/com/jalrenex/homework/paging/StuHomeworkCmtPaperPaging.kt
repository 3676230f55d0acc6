/*
 * Pages a student's commented homework papers from ApiHomeworkManager.stuHomeworkCmtPage into
 * StuHomeworkPaperPage rows for the Paging library. The constructor filters are fixed for the life
 * of the source and sent unchanged on every request; only the page number and load size vary. load
 * fetches one page, maps each non-null record to display fields, and returns a forward-only page
 * keyed by 1-based page numbers, which getRefreshKey recovers from the anchored page.
 */
package com.jalrenex.homework.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.homework.entity.StuHomeworkPaperPage
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.percent

class StuHomeworkCmtPaperPaging(
    private val level: Int? = null,
    private val subject: Int? = null,
    private val year: Int? = null,
    private val keyword: String? = null,
    private val classNum: String? = null,
    private val studentID: Int? = null,
    private val time: String? = null
) : PagingSource<Int, StuHomeworkPaperPage>() {
    /**
     * Finds the anchor's page number as prevKey + 1, else nextKey - 1. load never sets a prevKey,
     * so the nextKey branch is the one taken: a page loaded as 3 has nextKey 4, giving 3. A last
     * page has both keys null, so this returns null and load restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, StuHomeworkPaperPage>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StuHomeworkPaperPage> {
        // A null key, on the first load or after a null refresh key, starts at page 1.
        val page = params.key ?: 1
        val loadSize = params.loadSize

        val pageList = mutableListOf<StuHomeworkPaperPage>()
        val bean = ApiHomeworkManager.stuHomeworkCmtPage(
            level, subject, year, keyword, classNum, studentID, time,
            page = page, limit = loadSize
        )

        // Null entries are dropped, and a null data or records value gives an empty list rather
        // than an error.
        val records = bean.data?.records?.filterNotNull()
        // Missing ids become -1 and missing text becomes an empty string. homeworkCode uses
        // tutorialChapterNumber and falls back to code when that is null or blank.
        // recognitionLabel is empty for type 1 records and for isAutoScore 0; otherwise each
        // recognitionStatus code maps to a fixed label, null shares the label of "0", and any
        // unlisted code gets the last label.
        pageList.addAll(records?.map { record ->
            StuHomeworkPaperPage(
                homeworkID = record.hwId ?: -1,
                homeworkCode = if (record.tutorialChapterNumber.isNullOrBlank()) record.code ?: ""
                else record.tutorialChapterNumber ?: "",
                groupID = record.groupId ?: -1,
                subject = EnumUtil.getSubjectOrNull(record.subjectId),
                subjectName = record.subjectName ?: "",
                grade = "${EnumUtil.getLevelOrNull(record.level)?.nano}" +
                        "${record.year}级",
                name = record.homeworkName ?: "",
                classNum = record.classNums ?: "",
                scanTime = FormatUtil.timeStampToStamp(record.scanTime, pattern = "yyyy-MM-dd HH:mm"),
                startTime = FormatUtil.timeStampToStamp(record.beginTime, pattern = "yyyy-MM-dd"),
                endTime = FormatUtil.timeStampToStamp(record.endTime, pattern = "yyyy-MM-dd"),
                startTimestamp = record.beginTime ?: "",
                endTimestamp = record.endTime ?: "",
                rateTitle = when (record.scoreMode) {
                    /**
                     * scoreMode 1 picks the first title and any other value, null included, picks
                     * the second. scoreRate is multiplied by 100 before percent(), so 0.85 is
                     * passed as 85, and a null rate shows "-".
                     */
                    1 -> "得分率："
                    else -> "正确率："
                },
                rate = record.scoreRate?.let { (it * 100).percent() } ?: "-",
                vacation = when (record.type) {
                    // vacation is nonzero only for type 1 records whose holidayType is 1 or 2;
                    // those values pass through, and anything else, a null type included, gives 0.
                    1 ->
                        when (record.holidayType) {
                            1 -> 1
                            2 -> 2
                            else -> 0
                        }

                    else -> 0
                },
                recognitionLabel =
                if (record.type == 1 || (record.isAutoScore != null && record.isAutoScore == 0)) ""
                else when (record.recognitionStatus) {
                    "0", null -> "无卡"
                    "6" -> "无学号"
                    "2" -> "批改中断"
                    "8", "9", "10", "66" -> "批改中"
                    "1", "7", "20" -> ""
                    else -> "重复"
                },
                tutorialName = record.tutorialName
            )
        } ?: listOf())

        // On failure the mapped rows are discarded and bean.msg becomes the error message. A page
        // with rows, e.g. page 5, gets nextKey 6; an empty page leaves nextKey null, which ends
        // paging.
        return if (bean.isSuccess) LoadResult.Page(
            pageList, null,
            if (pageList.isNotEmpty()) page + 1 else null
        ) else LoadResult.Error(Throwable(bean.msg))
    }
}
