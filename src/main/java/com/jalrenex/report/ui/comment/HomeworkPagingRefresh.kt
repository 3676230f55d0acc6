package com.jalrenex.report.ui.comment

import androidx.paging.compose.LazyPagingItems
import com.jalrenex.report.entity.homework.HomeworkListEntity

/**
 * Reloads the homework list from its first page.
 */
internal fun refreshHomeworkPaging(homeworkPaging: LazyPagingItems<HomeworkListEntity>) = homeworkPaging.refresh()
