/*
 * Supplies e-book covers to Jetpack Paging by requesting one page at a time from getEBookList,
 * filtered by the edition, level and subject given at construction. Keys are 1-based page numbers
 * and paging only runs forward. Each record becomes an EBookCoverEntity whose cover URL is built
 * from its id.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.selrito.jzjx.commonlib.drive.ebook.EBookCoverEntity

/**
 * EBookPaging
 * 电子书数据分页
 * @property levelID Int?
 * @property subjectID Int?
 * @property editionID Int?
 * @constructor
 */
class EBookPaging(
    val levelID: Int?,
    val subjectID: Int?,
    val editionID: Int?
) : PagingSource<Int, EBookCoverEntity>() {

    override fun getRefreshKey(state: PagingState<Int, EBookCoverEntity>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition)
        // Refreshes from the page after the anchor page's previous key, or before its next key; an
        // anchor in a page with prevKey 2 refreshes from 3.
        return page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, EBookCoverEntity> {
        return try {
            val page = params.key ?: 1
            val response = ApiLibResourceImpl.getEBookList(
                editionID,
                levelID,
                subjectID,
                keyword = null,
                page = page,
                limit = params.loadSize
            )
            if (response.isSuccess) {
                val data = response.data.records.map {
                    EBookCoverEntity(
                        id = it.id,
                        name = it.name,
                        cover = HttpConstants.getBookImg(it.id, 1)
                    )
                }
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = if (data.isNotEmpty()) page + 1 else null
                )
            } else LoadResult.Error(Exception(response.msg))
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
