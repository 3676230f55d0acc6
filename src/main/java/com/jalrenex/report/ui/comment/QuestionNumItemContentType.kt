/*
 * Turns a per-entity content-type function into an index-based one by reading items[index]. An
 * out-of-range index throws.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.report.entity.comment.QuestionNumEntity

class QuestionNumItemContentType(
    private val contentType: (QuestionNumEntity) -> Any,
    private val items: List<QuestionNumEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }
}
