/*
 * Looks up items at the given index and returns whatever contentType yields for that item.
 */
package com.jalrenex.lib.ui.filter

/**
 * 按下标取筛选项的内容类型
 */
class FilterBodyScrollContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(
            items[index]
        )
    }
}
