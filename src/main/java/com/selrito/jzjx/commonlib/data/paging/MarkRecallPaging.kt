/*
 * Loads marked question items for one exam paper question from ApiMarkManager as pages for the
 * Paging library. The items are filtered by role, sheet detail id and score range, and ordered by
 * sort type. Pages are numbered from 1 and carry both a previous and a next key, so loading can
 * move in either direction from the key that getRefreshKey derives from the scroll anchor.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuItemV2
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager

/**
 * 已阅试卷分页
 * @param examPaperID Int 试卷id
 * @param questionNum String 题号
 * @param role Int 角色
 * @param sheetDetailID Int 卷组id
 * @param sortType Int 排序类型
 * @param minScore 最低分
 * @param maxScore 最高分
 */
class MarkRecallPaging(
    private val examPaperID: Int,
    private val questionNum: String,
    private val role: Int,
    private val sheetDetailID: Int,
    private val sortType: Int,
    private val minScore: Double?,
    private val maxScore: Double?
) : PagingSource<Int, MarkedQuItemV2>() {

    override fun getRefreshKey(state: PagingState<Int, MarkedQuItemV2>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The reload page is next to the anchor page: prevKey 4 gives page 5, and with no
            // prevKey a nextKey of 6 also gives 5.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MarkedQuItemV2> {

        val page = params.key ?: 1
        val requestSize = params.loadSize

        val markListV2 = ApiMarkManager.markedQuListV2(
            examPaperID,
            questionNum,
            role,
            sheetDetailID,
            sortType,
            maxScore,
            minScore,
            page,
            requestSize
        )

        // If data or records is null, the page is empty, and null entries are dropped.
        val records = markListV2.data?.records?.filterNotNull() ?: emptyList()
        // requestSize only acts as a gate here: page 1 has no previous key, and page 3 gets 2.
        val prevPageKey = requestSize.takeIf { page != 1 }?.let { page - 1 }
        // A next key is set only for a full page: loadSize 30 with 30 records on page 2 gives 3,
        // and 12 records gives null.
        val nextPageKey = requestSize.takeIf { records.size == requestSize }?.let { page + 1 }

        return if (markListV2.isSuccess) {
            LoadResult.Page(
                data = records,
                prevKey = prevPageKey,
                nextKey = nextPageKey
            )
        } else {
            LoadResult.Error(Throwable(markListV2.msg))
        }

    }

}
