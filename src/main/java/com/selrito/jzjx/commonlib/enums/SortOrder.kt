/*
 * Ascending or descending sort with ids 1 and 2, labelled for a wheel picker through provideText.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 *@description :排序方式
 */
enum class SortOrder(
    val id: Int,
    val label: String
) :TextProvider {
    ASC(1, "升序") {
        override fun provideText(): String = label
    },
    DESC(2, "降序") {
        override fun provideText(): String = label
    }
}
