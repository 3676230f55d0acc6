/*
 * The marking start intent carries the exam ID, the question number as text, the marking mode and
 * the role.
 */
package com.jalrenex.marking.driver.kernal

import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.Role

sealed class MarkingIntent {
    data class Init(
        val examID: Int,
        val questionNum: String,
        val markingMode: MarkingMode,
        val role: Role
    ) : MarkingIntent()
}
