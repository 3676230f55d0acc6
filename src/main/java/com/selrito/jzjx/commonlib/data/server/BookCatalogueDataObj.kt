/*
 * Wraps BookCatalogueDataDetail entries in a non-null records list, which may be empty.
 */
package com.selrito.jzjx.commonlib.data.server

data class BookCatalogueDataObj(
    val records: List<BookCatalogueDataDetail>
)
