package com.selrito.jzjx.commonlib.ui.fragment.mark

/**
 * Ignores its argument and always yields null, so every item gets the same default.
 */
object DownPanelDefaultKey : (Any?) -> Nothing? {
    /** Returns null for every item. */
    override fun invoke(item: Any?): Nothing? = null
}
