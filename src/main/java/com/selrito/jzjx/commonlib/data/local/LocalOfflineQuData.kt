/*
 * Holds one offline question list with its type and titleRes, plus mutable paging state: pageIndex
 * starts at 1 and isCanLoadMore starts true.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.QuItem

data class LocalOfflineQuData(
    val type: Int, val titleRes: Int, val quList: ArrayList<QuItem> = arrayListOf(),
    var pageIndex: Int = 1, var isCanLoadMore: Boolean = true
) {
    companion object {
        /**
         * The type field takes one of these two values.
         */
        const val TYPE_RECOMMEND = 0//推荐
        const val TYPE_ASSIGN = 1//任务
    }
}
