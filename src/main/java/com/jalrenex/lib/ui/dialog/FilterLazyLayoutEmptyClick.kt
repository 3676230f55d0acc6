/*
 * Supplies a click handler that does nothing when it is invoked.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterLazyLayoutEmptyClick : () -> Unit {
    override fun invoke() {

    }

}
