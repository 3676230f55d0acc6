/*
 * String route constants for the teacher homework screens: task, task filter, detail, library,
 * assign, custom assign and draft.
 */
package com.jalrenex.homework.nav

object TchHomeworkRoute {
    const val TASK = "task"
    const val TASK_FILTER = "task_filter"
    const val DETAIL = "detail"

    const val LIBRARY = "library"
    const val ASSIGN = "assign"
    const val ASSIGN_CUSTOM = "assign_custom"
    const val DRAFT = "draft"

}
