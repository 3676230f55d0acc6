/*
 * Groups a list of QuestionOrder entries under a name, with neither allowed to be null.
 */
package com.jalrenex.lib.bean.qa

data class QuestionTypeAndNum(
    val name: String,
    val questionOrderList: List<QuestionOrder>
)
