/*
 * Wraps a nullable PaperCommentData payload in a BaseData subclass.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class PaperCommentBean(
    val data: PaperCommentData?
): BaseData()
