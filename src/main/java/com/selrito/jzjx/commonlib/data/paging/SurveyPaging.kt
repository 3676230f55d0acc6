/*
 * Supplies the survey list as pages, fetching each by 1-based page number from ApiQaManager and
 * mapping its records to SurveyEntity with formatted creation times.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.drive.survey.SurveyEntity

class SurveyPaging: PagingSource<Int, SurveyEntity>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SurveyEntity> {
        // Exceptions thrown by the request or the mapping come back as an Error result instead of
        // propagating.
        return try {
            val nextPage = params.key ?: 1
            val bean = ApiQaManager.getSurveyList(null, nextPage, params.loadSize)
            return if (bean.isSuccess) {
                val data = bean.data?.records?.filterNotNull()?.map {
                    val title = it.title ?: ""
                    val description = it.description ?: ""
                    val image = it.image ?: ""
                    val createTime = FormatUtil.timeStampToStamp(it.createTime, pattern = "yyyy/MM/dd HH:mm")
                    // Only isWrite equal to 1 marks the survey as written; null or any other value
                    // gives false.
                    SurveyEntity(it.id ?: -1, title, description, createTime, image, it.isWrite == 1)
                } ?: listOf()
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = if (data.isNotEmpty()) nextPage + 1 else null)
            } else LoadResult.Error(Exception(bean.msg))
        } catch (req: Exception) {
            LoadResult.Error(req)
        }
    }

    /**
     * prevKey is always null here, so this returns nextKey minus one: an anchor on a page with
     * nextKey 5 refreshes from page 4.
     */
    override fun getRefreshKey(state: PagingState<Int, SurveyEntity>): Int? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
        }
    }
}
