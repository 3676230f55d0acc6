/*
 * Adapts a per-item contentType function into the grid's index-based form by reading items[index].
 */
package com.jalrenex.homework.ui.approve.workshop

/**
 * ContentType适配器
 */
class WorkshopItemContentType<T : Any>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
