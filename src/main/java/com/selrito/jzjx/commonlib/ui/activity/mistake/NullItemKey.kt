package com.selrito.jzjx.commonlib.ui.activity.mistake

// Default per-item content type for the lazy list: always null.
object NullItemKey : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
