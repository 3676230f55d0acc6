/*
 * Groups three nullable filter entities, so each may be absent and needs a null check.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterEntityV2

data class FilterUserClass(
    // 班型
    val classTypeFilter: FilterEntityV2?,
    // 班级
    val classFilter: FilterEntityV2?,
    val techClassFilter: FilterEntityV2?
)
