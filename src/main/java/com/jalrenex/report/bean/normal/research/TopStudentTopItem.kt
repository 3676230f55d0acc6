/*
 * Describes one top band: count and proportion, each with an Ori counterpart, plus rank, id, name
 * and the band's students.
 */
package com.jalrenex.report.bean.normal.research

data class TopStudentTopItem(
    val number: Int?,
    val numberOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val rankUnion: Int?,
    val studentList: List<TopStudentItem>?,
    val topId: Int?,
    val topName: String?
)
