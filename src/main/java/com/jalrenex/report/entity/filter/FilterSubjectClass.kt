/*
 * Groups nullable subject, class and tech-class filters with nullable subject and class
 * selections.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

data class FilterSubjectClass(
    val subjectFilter: FilterEntityV2?,
    val classFilter: FilterEntityV2?,
    val techClassFilter: FilterEntityV2?,
    val subject: FilterItemEntityV2?,
    val cls: FilterItemEntityV2?
)
