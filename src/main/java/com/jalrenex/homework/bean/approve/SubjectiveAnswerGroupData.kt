/*
 * Holds one group of subjective answers, with a score range, a type, content and a count, and
 * every field nullable.
 */
package com.jalrenex.homework.bean.approve

data class SubjectiveAnswerGroupData(val number: Int?,
                                val scoreMax: Double?,    //最高分
                                val scoreMin: Double?,    //最低分
                                val type: Int?,
                                val content: String?,
                                val count: Int?
)
