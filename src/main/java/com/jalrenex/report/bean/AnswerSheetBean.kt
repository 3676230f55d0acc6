/*
 * Extends BaseData to wrap one nullable AnswerSheetData payload.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class AnswerSheetBean(val data: AnswerSheetData?) : BaseData()
