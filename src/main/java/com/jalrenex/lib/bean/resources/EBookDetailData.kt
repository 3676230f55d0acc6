/*
 * Pairs an e-book's chapter list with its book info; both are non-null.
 */
package com.jalrenex.lib.bean.resources

data class EBookDetailData(
    val resChapters: List<EBookDetailChapter>,
    val resBook: EBookInfo
)
