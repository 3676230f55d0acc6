/*
 * Wraps a selection callback in a function object that passes parentID and itemID through
 * unchanged.
 */
package com.jalrenex.lib.ui.dialog

internal class FilterSelectForward(
    private val onSelected: (parentID: Int, itemID: Int) -> Unit,
) : (Int, Int) -> Unit {

    override fun invoke(parentID: Int, itemID: Int) {
        onSelected(parentID, itemID)
    }

}
