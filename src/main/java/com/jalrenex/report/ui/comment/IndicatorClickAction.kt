/*
 * A no-argument function object that dispatches a click-indicator intent for the index fixed at
 * construction.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.vm.CommentVM

class IndicatorClickAction(
    private val viewModel: CommentVM,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(
            CommentIntent.ClickIndicator(
                index = index
            )
        )
    }
}
