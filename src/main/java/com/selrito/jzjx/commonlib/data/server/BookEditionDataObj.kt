/*
 * Holds one textbook edition's id and name; BookEditionData carries a list of these.
 */
package com.selrito.jzjx.commonlib.data.server

data class BookEditionDataObj(
    val editionId: Int,
    val editionName: String
)
