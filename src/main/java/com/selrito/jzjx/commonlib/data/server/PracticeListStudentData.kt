/*
 * Response whose data field holds a PracticeListStudentDataRecord with a list of student practice
 * records.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeListStudentData(
    val data: PracticeListStudentDataRecord
): BaseData()
