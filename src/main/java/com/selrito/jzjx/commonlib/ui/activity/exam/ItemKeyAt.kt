/*
 * Maps an index to the key of that item; bad indexes throw.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

/**
 * 按下标取列表项并计算其 key。
 */
class ItemKeyAt(
private val key: Function1<Any, Any>,
private val items: List<Any>
) : Function1<Int, Any> {
override fun invoke(index: Int): Any = key(items[index])
}
