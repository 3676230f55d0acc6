/*
 * Select callback that reports the index fixed at construction, whatever value it is called with.
 */
package com.jalrenex.paper.ui.miccls

internal class TextbookSelectCallback(
    private val onSelect: (Int) -> Unit,
    private val index: Int
) : (Int) -> Unit {
    override fun invoke(
        value: Int
    ) {
        onSelect(index)
    }
}
