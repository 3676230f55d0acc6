/*
 * Holds compile-time string constants, one per progress route, usable in annotations and `when`
 * branches.
 */
package com.jalrenex.marking.emuns

object ProgressRoute {
    const val SCHOOL = "school"
    const val TEACHER = "teacher"
    const val GROUP = "group"
    const val LIST = "list"
    const val QUESTION = "question"
}
