/*
 * A function object that ignores its argument and returns null for every input.
 */
package com.jalrenex.lib.ui.filter

/**
 * 默认值，始终返回 null
 */
object FilterBodyScrollNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
