package com.selrito.jzjx.commonlib.data.server

/**
 * Chapter list paired with the book info it belongs to.
 */
data class EBookDetailData(
    val resChapters: List<EBookDetailChapter>,
    val resBook: EBookInfo
)
