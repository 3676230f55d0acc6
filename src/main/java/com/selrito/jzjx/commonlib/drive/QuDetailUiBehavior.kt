/*
 * Closed set of events: Init carries mode, id, two flags and the origin text, while the other
 * three carry no data.
 */
package com.selrito.jzjx.commonlib.drive

sealed class QuDetailUiBehavior {

    data class Init(
        val mode: Int,
        val quID: Int,
        val isCorrect: Boolean,
        val isSelected: Boolean,
        val originQuestion: String
    ) : QuDetailUiBehavior()

    object RequestDetail : QuDetailUiBehavior()
    object RequestCorrect : QuDetailUiBehavior()
    object SelectedQu : QuDetailUiBehavior()
}
