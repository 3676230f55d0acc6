/*
 * Turns a contentType function that takes an element into the index-based form a lazy grid asks
 * for, by looking up items[index].
 */
package com.jalrenex.lib.ui.filter

/**
 * GridItemContentType lambda 适配类
 */
class GridItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
