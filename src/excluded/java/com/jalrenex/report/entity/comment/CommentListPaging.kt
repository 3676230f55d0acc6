/*
 * Loads exam rows for a Paging list keyed by a 1-based page number. Page 1 starts with in-progress
 * exams from tempExamList. Every page then appends reported exams fetched with its page number and
 * loadSize, and each row is mapped to CommentListEntity with placeholders for missing fields.
 */
package com.jalrenex.report.entity.comment

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager

/**
 * 描述: 分页请求模板
 **/
class CommentListPaging : PagingSource<Int, CommentListEntity>() {

    override fun getRefreshKey(state: PagingState<Int, CommentListEntity>): Int? {
        // No anchor, or no loaded page near it, gives null, so a refresh starts at page 1.
        val closetPG = state.closestPageToPosition(state.anchorPosition ?: return null) ?: return null
        // Recovers that page's own key from its neighbours: prevKey 2 gives 3, and without a
        // prevKey, nextKey 2 gives 1.
        return closetPG.prevKey?.plus(1) ?: closetPG.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CommentListEntity> {

        // 分页起始页码为 1，之后顺增
        val pageIndex = params.key ?: 1
        val dataList = ArrayList<CommentListEntity>()
        // 第一页先加入进行中的考试
        if (pageIndex == 1){
            // An unsuccessful response adds no rows, and the reported list is still requested
            // afterwards.
            val resultEntity = ApiReportManager.tempExamList()
            if (resultEntity.isSuccess){
                dataList.addAll(resultEntity.data?.filterNotNull().orEmpty().map { item ->
                    val grade = EnumUtil.getGradeName(item.level, item.year)
                    val isCombined = (item.examType == 1)
                    // Combined exams (examType 1) skip the type lookup; an unknown type gives an
                    // empty label here but "-" for reported rows.
                    val examType = if(!isCombined) EnumUtil.getExamType(item.type)?.label.orEmpty() else "联考"
                    // Splitting and rejoining with the default separator turns "a,b" into "a, b";
                    // a null subjectStr gives "-".
                    val subjects = item.subjectStr?.split(",")?.joinToString { it } ?: "-"
                    val joined = "科目：$subjects"
                    CommentListEntity(
                        id = -1,
                        examId = item.id ?: -1,
                        badgeText = "进行中",
                        examName = item.name ?: "-",
                        subjects = joined,
                        gradeText = grade,
                        examDate = item.examDate ?: "-",
                        examType = examType,
                        isLocked = item.mode == 1,
                        isReported = false,
                        isCombined = isCombined,
                    )
                })
            }
        }
        // 已统计的考试
        val reportResponse = ApiReportManager.reportExamList(page = pageIndex, size = params.loadSize)
        if (reportResponse.isSuccess){
            dataList.addAll(reportResponse.data?.records?.filterNotNull().orEmpty().map { item ->
                val grade = EnumUtil.getGradeName(item.level?:-1, item.year?:0)
                val isCombined = (item.examType == 1)
                val examType = if(!isCombined) EnumUtil.getExamType(item.examExamType?:-1)?.label ?: "-" else "联考"
                val subjects = item.subjectStr?.split(",")?.joinToString { it } ?: "-"
                val joined = "科目：$subjects"
                CommentListEntity(
                    id = item.id?:-1,
                    examId = item.examId?:-1,
                    badgeText = "已统计",
                    examName = item.name ?: "-",
                    subjects = joined,
                    gradeText = grade,
                    examDate = item.examDate ?: "-",
                    examType = examType,
                    isLocked = item.mode == 1,
                    isReported = true,
                    isCombined = isCombined,
                )
            })
        }

        // nextKey stays set while any row exists, so page 1 offers page 2 even when only
        // in-progress exams came back; an empty page ends the list.
        return LoadResult.Page(
            data = dataList, // 数据
            prevKey = if (pageIndex > 1) pageIndex - 1 else null,
            nextKey = if (dataList.isNotEmpty()) pageIndex + 1 else null
        )
    }
}
