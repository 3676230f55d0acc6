/*
 * Turns a per-item key function into a lookup by index into items.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

internal fun itemKeyOf(key: (Any) -> Any, items: List<Any>) = { i: Int -> key(items[i]) }
