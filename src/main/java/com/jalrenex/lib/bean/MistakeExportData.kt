/*
 * Pairs a nullable name with a nullable url; either may be absent.
 */
package com.jalrenex.lib.bean

data class MistakeExportData(
    val name: String?,
    val url: String?,
)
