package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

/**
 * 考情知识点分页
 */
class ExamKnowledgePaging(
    private val levelID: Int?,
    private val year: Int?,
    private val gradeID: Int?,
    private val classType: Int?,
    private val classNum: String?,
    private val subjectID: Int?,
    private val studentID: Int?,
    private val timeID: Int?,
    private val rangeID: Int?,
    private val type: Int?,
    private val knowledgeLevel: Int?,
    private val sortType: Int,
    private val sortOrder: Int,
    private val scoreRateMin: Double,
    private val scoreRateMax: Double,
): PagingSource<Int, ExamKngEntity>() {

    /**
     * Refresh restarts at the page holding the anchor: the page after its previous key, or the
     * page before its next key. For example, prevKey 2 gives page 3, and nextKey 4 also gives page
     * 3.
     */
    override fun getRefreshKey(state: PagingState<Int, ExamKngEntity>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExamKngEntity> {
        // Without a level ID no request is made, and the source reports itself invalid.
        levelID ?: return LoadResult.Invalid()
        val page = params.key ?: 1

        // The maximum rate is passed before the minimum here, which is the reverse of the
        // constructor order.
        val bean = ApiAnalyManager.examPointKnowledgeList(
            levelID, year, gradeID, classType, classNum, subjectID, studentID, timeID, rangeID, type,
            knowledgeLevel, sortType, sortOrder, scoreRateMax, scoreRateMin, page, limit = params.loadSize
        )
        if (bean.isSuccess) {
            val list = bean.data?.records?.filterNotNull()?.map {
                val freq = it.knowledgeFreq.let { item -> if (item.isNullOrBlank()) "-" else item }
                // A rate of 0.853 becomes "85.3%" after scaling, with the digits depending on
                // scaleNumber; a missing rate becomes an empty string.
                val rate = it.scoreRateAvg?.times(100)?.scaleNumber()?.plus("%") ?: ""
                ExamKngEntity(
                    knowledgeID = it.knowledgeId ?: "",
                    name = it.knowledgeName ?: "",
                    knowledgeFreq = freq,
                    frequency = it.frequency ?: -1,
                    scoreRate = rate,
                    examPaperIDs = it.examPaperId ?: "",
                )
            } ?: emptyList()
            // Paging only moves forward, and it stops at the first empty page rather than at a
            // total count.
            return LoadResult.Page(list, null, if (list.isNotEmpty()) page + 1 else null)
        }
        return LoadResult.Error(Throwable(bean.msg))
    }
}
