package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf

/**
 * Throws when read without a provider; a CommentStuVM must be provided higher in the tree.
 */
val LocalCommentStuVM = compositionLocalOf<CommentStuVM> {
    error("no provides")
}
