/*
 * Calls onChangeSimilarExpand on every invoke and adds no logic of its own.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

class SimilarExpandAction(private val onChangeSimilarExpand: () -> Unit) : () -> Unit {


    override fun invoke() {
        onChangeSimilarExpand()
    }
}
