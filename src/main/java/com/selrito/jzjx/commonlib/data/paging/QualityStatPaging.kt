/*
 * Supplies per-student quality statistics for one task as pages, fetching each by 1-based page
 * number from ApiQaManager and mapping its records to QualityStuEntity rows.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity

class QualityStatPaging(private val taskID: Int,
                        private val sort: Int,
                        private val keyword: String? = null,
                        private val classNum: String? = null) : PagingSource<Int, QualityStuEntity>() {

    /**
     * prevKey is always null here, so this yields nextKey minus one: an anchor on a page with
     * nextKey 4 refreshes from page 3.
     */
    override fun getRefreshKey(state: PagingState<Int, QualityStuEntity>): Int? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, QualityStuEntity> {
        // A task or sort of -1 returns Invalid, so no request is made.
        if (taskID == -1 || sort == -1) return LoadResult.Invalid()
        val nextPage = params.key ?: 1
        val result = ApiQaManager.qualityStuStatList(taskID, sort, classNum, keyword, nextPage, params.loadSize)
        return if (result.isSuccess) {
            // Null records are dropped; a missing id becomes -1, and a missing name or class
            // becomes an empty string.
            val data = result.data?.records?.filterNotNull()?.map {
                QualityStuEntity(true,
                        it.studentId ?: -1, it.avatar, it.studentName ?: "",
                        it.classNum ?: "", true, it.totalScore)
            } ?: listOf()
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = if (data.isNotEmpty()) nextPage + 1 else null)
        } else LoadResult.Error(Throwable(result.msg))
    }
}
