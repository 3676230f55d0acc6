/*
 * Key function returning null for every item, whatever it is.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
