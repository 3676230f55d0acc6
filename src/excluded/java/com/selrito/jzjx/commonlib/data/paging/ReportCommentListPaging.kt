/*
 * Supplies a Paging 3 list of exam entries built from two report API calls. The paging key is a
 * page number that starts at 1. On page 1, load first adds in-progress exams from tempExamList and
 * then appends that page of counted report exams; later pages add only report exams. Both sources
 * are mapped into HomeCommentEntity, and hasCount tells them apart. getRefreshKey rebuilds a page
 * number near the anchor so a refresh reloads the page around the visible item.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.drive.home.HomeCommentEntity
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager

class ReportCommentListPaging :
    PagingSource<Int, HomeCommentEntity>() {

    override fun getRefreshKey(state: PagingState<Int, HomeCommentEntity>): Int? {
        return state.anchorPosition?.let {
            val closestPage = state.closestPageToPosition(it) //获取当前页数
            val prevKey = closestPage?.prevKey // 获取向前翻页信息
            // The current page number comes from a neighbour key: a closest page with prevKey 2 is
            // page 3, and a first page with no prevKey but nextKey 2 gives 2 - 1 = 1.
            if (prevKey != null && closestPage != null) prevKey + 1
            else if (closestPage != null) closestPage.nextKey?.minus(1)
            else null
        }
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, HomeCommentEntity> {
        val loadNum = params.key ?: 1 // 此次加载index数
        val examList = mutableListOf<HomeCommentEntity>()
        // In-progress exams are fetched only for page 1, so they appear once, at the top. If this
        // call fails, they are skipped and the report list still loads.
        if (loadNum == 1) { // 只在首次加请求是否存在进行中
            val tempExamList = ApiReportManager.tempExamList()
            if (tempExamList.isSuccess) {
                val list =
                    tempExamList.data?.map { data ->
                        val gradeName = EnumUtil.getGradeName(data.level, data.year)
                        val examType = EnumUtil.getExamType(data.type)?.label.orEmpty()
                        // Splitting and then calling joinToString with its default ", " separator
                        // turns "a,b" into "a, b".
                        val subject = data.subjectStr?.split(",")
                            ?.joinToString { it } ?: ""
                        val desc = "科目：${subject}"
                        val caId = data.id
                        val examName = data.name
                        val examTime = data.examDate
                        val goingStateStr = "进行中"
                        // classId -1 and hasCount false mark an in-progress entry that has no
                        // report record yet.
                        HomeCommentEntity(
                            classId = -1,
                            examId = caId,
                            examState = goingStateStr,
                            examName = examName,
                            examDesc = desc,
                            examGrade = gradeName,
                            examTime = examTime,
                            examType = examType,
                            hasCount = false
                        )
                    } ?: emptyList()
                examList.addAll(list)
            }
        }
        val reportExamList = ApiReportManager.reportExamList(
            page = loadNum,
            limit = params.loadSize
        )
        if (reportExamList.isSuccess) {
            val list = reportExamList.data?.records?.filterNotNull()?.map { data ->
                val gradeName = EnumUtil.getGradeName(data.level ?: -1, data.year ?: 0)
                val examType = EnumUtil.getExamType(data.examExamType ?: -1)?.label ?: "-"
                val subject = data.subjectStr?.split(",")
                    ?.joinToString { it } ?: "-"
                val desc = "科目：${subject}"
                val caId = data.id ?: -1
                val examName = data.name ?: "-"
                val examTime = data.examDate ?: "-"
                val goingStateStr = "已统计"
                // Here classId holds the report record id and examId holds the exam id, unlike the
                // in-progress entries.
                HomeCommentEntity(
                    classId = caId,
                    examId = data.examId ?: -1,
                    examState = goingStateStr,
                    examName = examName,
                    examDesc = desc,
                    examGrade = gradeName,
                    examTime = examTime,
                    examType = examType,
                    hasCount = true
                )
            } ?: emptyList()
            examList.addAll(list)
        }
        // prevKey is null on page 1, which stops backward loading. nextKey is null only when the
        // combined list is empty, so page 1 holding only in-progress exams still asks for page 2.
        return LoadResult.Page(
            data = examList,
            prevKey = if (loadNum > 1) loadNum.minus(1) else null,
            nextKey = if (examList.isNotEmpty()) loadNum.plus(1) else null
        )
    }
}
