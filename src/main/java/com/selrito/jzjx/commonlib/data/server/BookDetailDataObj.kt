/*
 * Pairs a book's chapter list with that book's info record.
 */
package com.selrito.jzjx.commonlib.data.server

data class BookDetailDataObj(val resChapters: List<BookDetailChapter>, val resBook: BookDetailInfo)
