/*
 * Pairs one StatInfo with a list of StatSubject entries; either may be null, which differs from an
 * empty list.
 */
package com.jalrenex.report.bean

data class StatInfoData(
    val stat: StatInfo?,
    val statSubjects: List<StatSubject>?
)
