/*
 * Key function that returns null for every item given to it.
 */
package com.selrito.jzjx.commonlib.ui.message

object MessageItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
