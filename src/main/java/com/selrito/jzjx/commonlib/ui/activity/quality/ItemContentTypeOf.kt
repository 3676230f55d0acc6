/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

internal fun itemContentTypeOf(contentType: (Any) -> Any, items: List<Any>) =
    { i: Int -> contentType(items[i]) }
