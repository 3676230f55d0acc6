/*
 * Holds one homework-assignment list section: its type, title resource, loaded practice records,
 * and paging state, with a page index starting at 1 and a load-more flag.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord

/**
 * 本地布置作业中心数据实体类
 */
data class LocalPracticeCenterData(
    val type: Int,
    val titleRes: Int,
    val quList: ArrayList<PracticeListDataRecord> = ArrayList(),
    var pageIndex: Int = 1,
    var isCanLoadMore: Boolean = true
) {
    companion object {
        const val STATUS_READY = 0
        const val STATUS_GOING = 1
        const val STATUS_OFF = 2
        const val STATUS_FINISH = 3
    }
}
