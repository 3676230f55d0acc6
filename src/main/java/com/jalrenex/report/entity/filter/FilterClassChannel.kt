/*
 * Holds a nav string with optional subject and class filter items, either of which may be null.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

data class FilterClassChannel(
    val nav: String,
    val subject: FilterItemEntityV2?,
    val cls: FilterItemEntityV2?
)
