/*
 * Loads optional-blank marking items for one exam paper and question from ApiMarkManager as pages
 * for the Paging library. load turns a page number and loadSize into one request. getRefreshKey
 * picks the page to reload around the scroll anchor. Paging only moves forward, since prevKey is
 * always null.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankItemV2
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager

class MarkBlankPaging(
    private val examPaperID: Int,
    private val questionNum: String
) : PagingSource<Int, MarkOptionalBlankItemV2>() {

    override fun getRefreshKey(state: PagingState<Int, MarkOptionalBlankItemV2>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The reload page is the anchor page's prevKey plus one, or else its nextKey minus
            // one: prevKey 2 gives 3, and nextKey 4 gives 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MarkOptionalBlankItemV2> {
        // A missing paper id or blank question number yields an empty final page, so no request is sent.
        if (examPaperID <= 0 || questionNum.isBlank()) {
            return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
        }

        // Page keys start at 1, and the first load has a null key.
        val page = params.key ?: 1
        val requestSize = params.loadSize

        val markListBean =
            ApiMarkManager.markOptionalBlankListV2(examPaperID, questionNum, page, requestSize)
        val records = markListBean.data.records?.filterNotNull() ?: emptyList()

        return if (markListBean.isSuccess) {
            LoadResult.Page(
                data = markListBean.data.records?.filterNotNull() ?: emptyList(),
                prevKey = null,
                nextKey = if (records.size == requestSize) page + 1 else null
            )
        } else {
            LoadResult.Error(Throwable(markListBean.msg))
        }

    }

}
