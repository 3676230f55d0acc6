/*
 * Wraps filter entries; resultCode starts at 0 and is left out of equals and hashCode.
 */
package com.selrito.jzjx.commonlib.data.local

import java.io.Serializable

data class FilterResult(
    val resultList: List<FilterData> = emptyList()

) : Serializable {
    var resultCode: Int = 0
}
