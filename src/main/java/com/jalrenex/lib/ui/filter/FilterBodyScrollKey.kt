/*
 * Turns a per-item key function into a per-index one by applying key to items[index].
 */
package com.jalrenex.lib.ui.filter

/**
 * 按下标取筛选项的 Key
 */
class FilterBodyScrollKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(
            items[index],
        )
    }
}
