package com.selrito.jzjx.commonlib.ui.fragment.mark

/**
 * Ignores its argument and always yields null, giving every item the same default.
 */
object LegacyPanelDefaultKey : (Any?) -> Nothing? {
    /** Returns null for every item. */
    override fun invoke(item: Any?): Nothing? = null
}
