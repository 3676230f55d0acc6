/*
 * Every field is nullable, so callers must handle absent values individually.
 */
package com.jalrenex.lib.bean.resources

data class HomeworkExportData(
        val beginTime: String?,
        val classNums: Any?,
        val id: Int?,
        val name: String?,
        val questionCount: Int?
)
