package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf

/**
 * No default: reading this without a provider throws, so a CommentDetailVM must be provided above.
 */
val LocalCommentDetailVM = compositionLocalOf<CommentDetailVM> {
    error("No CommentDetailVM")
}
