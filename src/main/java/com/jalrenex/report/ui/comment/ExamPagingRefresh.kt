package com.jalrenex.report.ui.comment

import androidx.paging.compose.LazyPagingItems
import com.jalrenex.report.entity.comment.CommentListEntity

/**
 * Reloads the exam comment list from its first page.
 */
internal fun refreshExamPaging(examPaging: LazyPagingItems<CommentListEntity>) = examPaging.refresh()
