/*
 * Supplies a Paging 3 source of exam report rows, optionally filtered by a keyword. Each load asks
 * ApiReportManager for one page of counted reports. For the first page only, it first adds
 * in-progress exams from a separate list call, so those rows come before the reports. Both kinds
 * of record are turned into CommentListEntity rows with display strings for subject, grade, date,
 * type and campus. Page keys are 1-based page numbers, and getRefreshKey maps the anchored page
 * back to its own number.
 */
package com.jalrenex.report.bean.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.report.entity.comment.CommentListEntity
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager

/**
 * keyword is passed unchanged as the name filter of both list calls, including when it is null.
 */
class CommentListPaging(
    private val keyword: String? = null
) : PagingSource<Int, CommentListEntity>() {

    override fun getRefreshKey(state: PagingState<Int, CommentListEntity>): Int? {
        // Recovers the anchored page's own number from its neighbours: a page with prevKey 2 gives
        // 3, and a first page with only nextKey 2 gives 1. With no anchor, or with neither key
        // set, it returns null.
        return state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.let { page ->
                if (page.prevKey != null) {
                    page.prevKey!! + 1
                } else if (page.nextKey != null) {
                    page.nextKey!! - 1
                } else {
                    null
                }
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CommentListEntity> {
        // A null key means the initial load, which starts at page 1.
        val next = params.key ?: 1
        val list = ArrayList<CommentListEntity>()

        // Exams still in progress are only listed ahead of the first page
        if (next == 1) {
            val tempData = ApiReportManager.tempExamList(name = keyword)
            // A failed call adds no rows and raises no error result, so the page still loads with
            // the report rows alone.
            if (tempData.isSuccess) {
                tempData.data?.forEach {
                    if (it != null) {
                        val grade = EnumUtil.getGradeName(it.level, it.year)
                        val type =
                            if (it.examType == 1) "联考" else (EnumUtil.getExamType(it.type)?.label
                                ?: "")
                        // Comma-separated subjects are rejoined with joinToString's default ", "
                        // separator, so "a,b" becomes "科目：a, b"; a null string gives "科目：-".
                        val subject = "科目：${it.subjectStr?.split(",")?.joinToString { subject -> subject } 
                            ?: "-"}"
                        // Null and blank campus names are dropped; if none remain, the campus text
                        // is empty rather than labelled.
                        val campusNames = it.campusInfoV0s?.filterNotNull()
                            ?.filter { campus -> !campus.campusName.isNullOrBlank() }
                            ?.joinToString("、") { campus -> campus.campusName ?: "" }
                        val campus = if (!campusNames.isNullOrBlank()) "校区：$campusNames" else ""
                        val date =
                            FormatUtil.timeStampToStamp(it.examDate, "yyyy-MM-dd", "yyyy/MM/dd")
                        val mode = ExamModeDef.createMode(
                            it.mode == 1, it.examType == 1, false
                        )
                        list.add(
                            CommentListEntity(
                                mode,
                                -1,
                                it.id ?: -1,
                                "进行中",
                                it.name ?: "-",
                                subject,
                                grade,
                                date,
                                type,
                                campus,
                                false
                            )
                        )
                    }
                }
            }
        }

        val bean = ApiReportManager.reportExamList(
            page = next, limit = params.loadSize, examName = keyword
        )
        if (bean.isSuccess) {
            bean.data?.records?.forEach {
                if (it != null) {
                    val discern = it.mode == 1
                    val union = it.examType == 1
                    // Anonymity is set only for mode 1 exams whose scoreType is 1.
                    val anonymity =
                        it.mode == 1 && it.scoreType == 1
                    val mode = ExamModeDef.createMode(discern, union, anonymity)
                    val grade = EnumUtil.getGradeName(it.level ?: -1, it.year ?: 0)
                    val type =
                        if (it.examType == 1) "联考" else (EnumUtil.getExamType(
                            it.examExamType ?: -1
                        )?.label ?: "-")
                    val subject = "科目：${it.subjectStr?.split(",")?.joinToString { subject -> subject } 
                        ?: "-"}"
                    val date =
                        FormatUtil.timeStampToStamp(it.examDate, "yyyy-MM-dd", "yyyy/MM/dd")
                    val campusNames = it.campusInfoV0s?.filterNotNull()
                        ?.filter { campus -> !campus.campusName.isNullOrBlank() }
                        ?.joinToString("、") { campus -> campus.campusName ?: "" }
                    val campus = if (!campusNames.isNullOrBlank()) "校区：$campusNames" else ""
                    list.add(
                        CommentListEntity(
                            mode,
                            it.id ?: -1,
                            it.examId ?: -1,
                            "已统计",
                            it.name ?: "-",
                            subject,
                            grade,
                            date,
                            type,
                            campus,
                            true
                        )
                    )
                }
            }
        }
        return LoadResult.Page(
            data = list,
            prevKey = null,
            nextKey = if (bean.data != null && bean.data?.records?.count { it != null } == bean.data?.size) next + 1
            else null
        )
    }
}
