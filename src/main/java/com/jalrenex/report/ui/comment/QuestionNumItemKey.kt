/*
 * Turns a per-entity key function into an index-based one by reading items[index], so the index
 * must be within items.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.report.entity.comment.QuestionNumEntity

class QuestionNumItemKey(
    private val key: (QuestionNumEntity) -> Any,
    private val items: List<QuestionNumEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
