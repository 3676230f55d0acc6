package com.selrito.jzjx.commonlib.ui.activity.ebook

/** Default per-item lookup that yields null for every item. */
internal object NoItemKey : (Any?) -> Any? {

    /**
     * Returns null for any item, including null items.
     */
    override fun invoke(item: Any?): Any? = null
}
