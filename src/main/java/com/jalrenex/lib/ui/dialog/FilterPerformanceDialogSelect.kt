/*
 * Wraps a two-int selection callback and forwards both arguments in the same order.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterPerformanceDialogSelect(private val onSelected: (Int, Int) -> Unit) :
    (Int, Int) -> Unit {
    override fun invoke(first: Int, second: Int) {
        onSelected(first, second)
    }

}
