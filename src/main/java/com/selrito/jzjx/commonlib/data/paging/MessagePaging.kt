/*
 * Loads messages of one type, page by page, through ApiQaManager and maps each server record to a
 * MsgItemEntity. Paging only moves forward and stops at the first empty page.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.drive.msg.MsgItemEntity

class MessagePaging(
    private val type: Int
) : PagingSource<Int, MsgItemEntity>() {

    override fun getRefreshKey(state: PagingState<Int, MsgItemEntity>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MsgItemEntity> {
        // A negative type returns Invalid with no request sent, so the Paging library drops this
        // source and asks for a new one.
        if (this.type < 0) {
            return LoadResult.Invalid()
        }

        val page = params.key ?: 1

        val bean = ApiQaManager.msgList(type, page, params.loadSize)

        return if (bean.isSuccess) {
            val records = bean.data?.records?.filterNotNull()?.map {
                // Missing fields get defaults: id becomes -1 and text fields become empty strings.
                // isRead is true only when the server flag equals 1.
                MsgItemEntity(
                    id = it.id ?: -1,
                    title = it.title ?: "",
                    desc = it.content ?: "",
                    time = it.createTime ?: "",
                    isRead = it.isRead == 1
                )
            } ?: emptyList()
            LoadResult.Page(
                data = records,
                prevKey = null,
                nextKey = if (records.isNotEmpty()) page + 1 else null
            )
        } else {
            LoadResult.Error(Throwable(bean.msg))
        }

    }

}
