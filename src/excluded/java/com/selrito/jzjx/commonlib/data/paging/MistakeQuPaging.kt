/*
 * Loads pages of a student's mistake questions for the Paging library. Each page asks
 * ApiAnalyManager for ten records, filtered by grade, student, correctness, subject, sort and
 * time. Each record is mapped to a QuEntity carrying a date label. Keys are page numbers starting
 * at 1.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.network.manager.ApiAnalyManager

class MistakeQuPaging constructor(
    val httpRepository: ApiAnalyManager = ApiAnalyManager,
    val gradeID: Int, val studentID: Int, val isCorrect: Int,
    val subjectID: Int, val sortID: Int,
    val timeID: Int,
) : PagingSource<Int, QuEntity>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, QuEntity> {
        // The first load has no key, so it starts at page 1.
        val pageNum = params.key ?: 1
        val bean = httpRepository.getMistakeQuList(
            gradeID, studentID, isCorrect, subjectID,
            sortId = sortID, time = timeID,
            pageNum = pageNum, pageSize = 10
        )
        return if (bean.isSuccess) {
            val records = bean.data.records
            val dataList: MutableList<QuEntity> = mutableListOf()
            records.forEach {
                val entity = QuEntity(
                    source = it.source,
                    timeText = "时间：${it.examDate}",
                    id = it.questionId,
                    quList = it.question
                )
                dataList.add(entity)
            }
            // prevKey is null on page 1. nextKey stops only when a page comes back empty, so the
            // end of the list costs one extra, empty request.
            LoadResult.Page(
                data = dataList,
                prevKey = if (pageNum > 1) pageNum - 1 else null,
                nextKey = if (dataList.isNotEmpty()) pageNum + 1 else null
            )
        } else {
            // A failed response becomes a LoadResult.Error holding the server's msg.
            LoadResult.Error(Exception(bean.msg))
        }
    }


    override fun getRefreshKey(state: PagingState<Int, QuEntity>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val closestPage = state.closestPageToPosition(anchorPosition)
        // For example, an anchor page with prevKey 2 refreshes from page 3. The first page has no
        // prevKey, so its nextKey 2 minus 1 gives 1.
        return closestPage?.prevKey?.plus(1) ?: closestPage?.nextKey?.minus(1)
    }

}
