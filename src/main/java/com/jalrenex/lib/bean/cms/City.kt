/*
 * Holds a label and a value, either of which may be null.
 */
package com.jalrenex.lib.bean.cms

data class City(
        val label: String?,
        val value: String?
)
