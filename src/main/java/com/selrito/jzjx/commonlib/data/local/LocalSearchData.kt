/*
 * Holds one search result list of untyped items, with its type and titleRes, plus paging state
 * that starts at page 1 with more available.
 */
package com.selrito.jzjx.commonlib.data.local

/**
 * 搜索本地数据
 */
data class LocalSearchData(
    val type: Int,
    val titleRes: Int,
    val dataList: ArrayList<Any> = arrayListOf(),
    var pageIndex: Int = 1,
    var isCanLoadMore: Boolean = true
) {
    companion object {
        /**
         * The type field takes one of these three values.
         */
        const val TYPE_ANSWER = 0
        const val TYPE_TEACHER = 1
        const val TYPE_ZBK = 2
    }
}
