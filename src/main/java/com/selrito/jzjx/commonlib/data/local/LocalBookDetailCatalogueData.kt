/*
 * One row of a book detail list: type 1 carries book info in resBook, and type 2 carries a
 * catalogue chapter with its rank, start index and mutable highlight state.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.BookDetailInfo

data class LocalBookDetailCatalogueData(
    val type: Int,                       //1 书籍信息  2 目录信息
    val resBook: BookDetailInfo? = null, // 书籍信息
    val chapterName: String,             // 章节名称
    val rank: Int,                       // 等级
    val detailStartIndex: Int,           // 解析或片段 开始序号
    var isHighlight: Boolean             // 是否高亮
) {
    companion object {
        const val TYPE_BOOK_INFO = 1
        const val TYPE_CATALOGUE = 2
    }
}
