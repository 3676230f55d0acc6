/*
 * Response wrapper around BaseData whose nullable data holds a MistakeExportData.
 */
package com.jalrenex.lib.bean

data class MistakeExportBean(
    val data: MistakeExportData?,
) : BaseData()
