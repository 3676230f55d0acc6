/*
 * Response to a practice marking submission; data is typed Any, so its shape is not checked at
 * compile time.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeMarkSubmitData(
    val data: Any
) : BaseData()
