/*
 * Shared stateless function that ignores its argument and always returns null.
 */
package com.jalrenex.lib.ui.dialog

internal object FilterFlowLayoutNoType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? = null

}
