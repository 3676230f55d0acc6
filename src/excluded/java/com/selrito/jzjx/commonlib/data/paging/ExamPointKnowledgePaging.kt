/*
 * Loads knowledge-point analysis rows one page at a time for Paging and turns each server record
 * into an ExamKngEntity ready for display. load turns sortID and freqID into the freq and postil
 * query codes. It looks up the score-rate bounds from the KngQuSortRate entry that matches rateID
 * and sends them with the fixed filter fields. A failed response and any thrown exception both
 * come back as LoadResult.Error.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.enums.KngQuSortRate
import com.selrito.jzjx.commonlib.network.manager.ApiAnalyManager

/**
 * 考点知识点分页数据源
 * @param menuID Int 一级菜单id
 * @param freqID Int 频次排序id
 * @param sortID Int 排序id
 * @param rateID Int 得分率id
 */
class ExamPointKnowledgePaging(val httpRepository: ApiAnalyManager = ApiAnalyManager,
                               val levelID: Int?,
                               val gradeID: Int?,
                               val classNum: String?,
                               val subjectID: Int?,
                               val studentID: Int?,
                               val timeID: Int?,
                               val menuID: Int,
                               val freqID: Int,
                               val sortID: Int,
                               val rateID: Int,
) : PagingSource<Int, ExamKngEntity>() {
    /**
     * Gives back the page next to the anchor: a closest page with prevKey 2 gives 3, and one with
     * only nextKey 4 gives 3; with no anchor it returns null, so the refresh starts again at page
     * 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ExamKngEntity>): Int? {
        return state.anchorPosition?.let {
            val anchorPage = state.closestPageToPosition(it)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExamKngEntity> {
        return try {
            // A null key marks the first load, which is page 1; each request asks for 10 records
            // whatever params.loadSize is.
            val currentPage = params.key ?: 1
            // 按排序方式和频次确定查询类型
            val (tp, sql) = when {
                // sortID is checked first, so sortID 1 with freqID 4 still gives (3, 1); only when
                // sortID is not 1 does freqID 4 pick (1, 2), and every other case gives (2, 2).
                sortID == 1 -> {
                    3 to 1
                }

                freqID == 4 -> {
                    1 to 2
                }

                else -> {
                    2 to 2
                }
            }
            // first throws NoSuchElementException when no entry has this rateID; the catch below
            // turns that into LoadResult.Error.
            val rate = KngQuSortRate.values().first { it.id == rateID }
            val scoreRateMax = rate.scoreRateMax
            val scoreRateMin = rate.scoreRateMin

            val bean = httpRepository.examPointKnowledgeList(
                levelID = levelID,
                examID = null,
                gradeID = gradeID,
                classNum = classNum,
                subjectID = subjectID,
                studentID = studentID,
                timeID = timeID,
                menuID = menuID,
                freq = tp,
                postil = sql,
                scoreRateMax = scoreRateMax,
                scoreRateMin = scoreRateMin,
                pageNum = currentPage,
                pageSize = 10
            )

            if (bean.isSuccess) {
                val result = bean.data.records.map {
                    val kngId = it.knowledgeId
                    val kngName = it.knowledgeName
                    // A missing frequency label is shown as "-".
                    val knowledgeFreq = it.knowledgeFreq ?: "-"
                    val frequency = it.frequency
                    val examPaperId = it.examPaperId
                    // The average is taken as a fraction: 0.8567 becomes "85.67%"; String.format
                    // uses the default locale, so the decimal separator follows the device.
                    val scoreRateAvg = String.format("%.2f", it.scoreRateAvg * 100) + "%"
                    ExamKngEntity(kngId, kngName, knowledgeFreq, frequency, scoreRateAvg, examPaperId)
                }
                // nextKey is given whenever this page has records, so paging stops only after a
                // page comes back empty.
                LoadResult.Page(
                    data = result,
                    prevKey = if (currentPage > 1) currentPage - 1 else null,
                    nextKey = if (result.isNotEmpty()) currentPage + 1 else null
                )
            } else LoadResult.Error(Exception(bean.msg))
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
