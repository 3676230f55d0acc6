/*
 * Supplies a composition local for CommentDetailVM that throws when read without a provided value.
 */
package com.jalrenex.report.vm

import androidx.compose.runtime.compositionLocalOf

val LocalCommentDetailVM = compositionLocalOf<CommentDetailVM> {
    error("No CommentDetailVM")
}
