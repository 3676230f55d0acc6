/*
 * Holds one search result section: type is TYPE_CLASS or TYPE_TEACHER, list holds its items, and
 * paging starts at page 1 with loading more allowed.
 */
package com.selrito.jzjx.commonlib.data.local

import java.util.ArrayList

/**
 * Each instance gets its own empty list by default.
 */
data class LocalLiveClsSearchResultData(
    val type: Int,
    val titleRes: Int,
    val list: ArrayList<LocalLiveClsSearchResultItem> = ArrayList(),

    var pageIndex: Int = 1,
    var isCanLoadMore: Boolean = true,

    ) {
    companion object {
        const val TYPE_CLASS = 0
        const val TYPE_TEACHER = 1
    }
}
