/*
 * Holds the PracticeListDataRecord list that PracticeListStudentData carries as its data field.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeListStudentDataRecord(
    val records: List<PracticeListDataRecord>
)
