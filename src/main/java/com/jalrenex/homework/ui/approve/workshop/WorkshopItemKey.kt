/*
 * Turns a per-item key function into an index-based one through items[index].
 */
package com.jalrenex.homework.ui.approve.workshop

/**
 * ItemKey适配器
 */
class WorkshopItemKey<T : Any>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
