package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf

/**
 * Throws when read without a provider; a CommentStuSubVM must be provided higher in the tree.
 */
val LocalCommentStuSubVM = compositionLocalOf<CommentStuSubVM> {
    error("no provides")
}
