/*
 * Holds nullable task counts, one Int for each task category.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkTaskCountData(
    val arbitrationCount: Int?,
    val chooseHandleCount: Int?,
    val markCount: Int?,
    val threeMarkCount: Int?
)
