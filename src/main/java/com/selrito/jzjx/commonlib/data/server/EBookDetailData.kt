/*
 * Pairs a book's chapter list with the EBookInfo describing that book.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.resources.EBookInfo

data class EBookDetailData(
    val resChapters: List<EBookDetailChapter>,
    val resBook: EBookInfo
)
