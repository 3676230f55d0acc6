/*
 * When constructor arguments are omitted, numbers default to -1, strings to empty, and md5 to
 * null.
 */
package com.jalrenex.lib.bean.qa

data class AppVersionData(
    val forcedUpdate: Int? = -1,
    val link: String? = "",
    val md5: String? = null,
    val name: String? = "",
    val remarks: String? = "",
    val version: Int? = -1
)
