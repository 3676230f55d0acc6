/*
 * Holds one textbook edition, its id and name, with a mutable selection flag.
 */
package com.selrito.jzjx.commonlib.data.server

data class TextbookEditionItem(
    val editionId: Int,
    val editionName: String,
    var isSelected: Boolean = false
)
