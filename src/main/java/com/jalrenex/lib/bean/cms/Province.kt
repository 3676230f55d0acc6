package com.jalrenex.lib.bean.cms

/**
 * 省: label is shown, value identifies it in the city request.
 */
data class Province(
        val label: String?,
        val value: String?
)
