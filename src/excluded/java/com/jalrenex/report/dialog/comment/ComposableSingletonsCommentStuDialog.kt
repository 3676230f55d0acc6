/*
 * Holds one reusable composable lambda that draws CommentStuDialogContent with no arguments.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.Composable

internal val commentStuDialogContentLambda: @Composable () -> Unit = { CommentStuDialogContent() }
