/*
 * Extends BaseData to wrap one nullable ClassCommentData payload.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class ClassCommentBean(val data: ClassCommentData?) : BaseData()
