/*
 * One register sheet entry; all nine fields are nullable, so callers must null-check each.
 */
package com.jalrenex.lib.bean.qa

data class RegisterSheetData(
    val examDate: String?,
    val examName: String?,
    val index: Int?,
    val password: String?,
    val phone: String?,
    val studentId: Int?,
    val url: String?,
    val userId: Int?,
    val username: String?
)
