/*
 * Provides the StuHomeworkCmtDetailVM through composition; reading it with no provider throws.
 */
package com.jalrenex.homework.vm

import androidx.compose.runtime.compositionLocalOf

val LocalStuHomeworkCmtDetailVM = compositionLocalOf<StuHomeworkCmtDetailVM> {
    error("No CommentDetailVM")
}
