/*
 * Pages a student's online homework assignments from ApiHomeworkManager.stuHomeworkOnlinePage into
 * StuHomeworkOnlinePage rows, filtered by the fixed isOver flag and subject. Each load fetches one
 * 1-based page, formats times and labels, and sets a button label, action and status per row.
 * These depend on completion, grading, overdue permission and whether the deadline has passed.
 * Paging moves forward only and stops at the first empty page.
 */
package com.jalrenex.homework.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.homework.entity.StuHomeworkOnlinePage
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.util.FormatUtil

class StuHomeworkOnlinePaging(
    private val isOver: Boolean,
    private val subject: Int?
) : PagingSource<Int, StuHomeworkOnlinePage>() {
    /**
     * The nextKey branch is the one taken, since load never sets a prevKey: nextKey 4 gives page
     * 3.
     */
    override fun getRefreshKey(state: PagingState<Int, StuHomeworkOnlinePage>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StuHomeworkOnlinePage> {
        val page = params.key ?: 1
        val loadSize = params.loadSize

        val pageList = mutableListOf<StuHomeworkOnlinePage>()
        // isOver, subject, page and load size are passed by position, in that order.
        val bean = ApiHomeworkManager.stuHomeworkOnlinePage(isOver, subject, page, loadSize)

        val records = bean.data?.records?.filterNotNull()
        pageList.addAll(records?.map { record ->
            val beginTime = FormatUtil.timeStampToStamp(record.beginTime, pattern = "yyyy.MM.dd HH:mm")
            // expired compares the end time with the device clock at load time. A row therefore
            // keeps its state until the page is reloaded, and an end time exactly equal to now
            // counts as not expired.
            val endTime = FormatUtil.timeStampToStamp(record.endTime, pattern = "yyyy.MM.dd HH:mm")
            // The deadline has passed
            val expired = FormatUtil.timeStampToMillis(record.endTime) - System.currentTimeMillis() < 0
            // Missing ids become -1, and a missing subjectId is looked up as subject -1.
            // allowOverdue 1 and type 0 select the first label; any other value selects the
            // second.
            StuHomeworkOnlinePage(
                record.id ?: -1,
                record.schoolId ?: -1,
                record.gradeId ?: -1,
                record.title ?: "",
                EnumUtil.getSubject(record.subjectId ?: -1).nano,
                if (record.allowOverdue == 1) "允许补做" else "不允许补做",
                if (record.type == 0) "自主命题" else "题库练习",
                beginTime,
                endTime,
                when (record.answerReleaseTime) {
                    // Values other than 0 and 1 show answerReleaseTimeCustom, or "-" when that is
                    // null.
                    0 -> "学生提交后公布"
                    1 -> "作业截止时间后"
                    else -> record.answerReleaseTimeCustom ?: "-"
                },
                record.needSolutionProcess == 1,
                btnLabel = when {
                    // The three whens below share one branch order. An unfinished row that is not
                    // expired gives action 1, status 0. Unfinished, expired and allowOverdue 1
                    // gives action 1, status 1. Any other unfinished row gives action 0, status 1.
                    // A finished row gives action 2, status 2, and only its label depends on
                    // overCorrect. Reordering one when alone would make label, action and status
                    // disagree.
                    record.isOver != 1 && !expired -> "作答"
                    record.isOver != 1 && record.allowOverdue == 1 -> "补做"
                    record.isOver != 1 -> "已过期"
                    record.overCorrect != 1 -> "未批改"
                    record.overCorrect == 1 -> "查看报告"
                    else -> ""
                },
                action = when {
                    record.isOver != 1 && !expired -> 1
                    record.isOver != 1 && record.allowOverdue == 1 -> 1
                    record.isOver != 1 -> 0
                    record.overCorrect != 1 -> 2
                    record.overCorrect == 1 -> 2
                    else -> 0
                },
                btnStatus = when {
                    record.isOver != 1 && !expired -> 0
                    record.isOver != 1 && record.allowOverdue == 1 -> 1
                    record.isOver != 1 -> 1
                    record.overCorrect != 1 -> 2
                    record.overCorrect == 1 -> 2
                    else -> 0
                }
            )
        } ?: listOf())

        // On failure bean.msg becomes the error message and the mapped rows are dropped; an empty
        // page ends paging with a null nextKey.
        return if (bean.isSuccess) LoadResult.Page(
            pageList, null,
            if (pageList.isNotEmpty()) page + 1 else null
        ) else LoadResult.Error(Throwable(bean.msg))
    }
}
