/*
 * Wraps a list of textbook editions alongside the fields inherited from BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class TextbookEditionBean(
    val data: List<TextbookEditionItem>

) : BaseData()
