/*
 * Extends BaseData with a nullable list of PaperClipData entries.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class PaperClipBean(val data: List<PaperClipData>?) : BaseData()
