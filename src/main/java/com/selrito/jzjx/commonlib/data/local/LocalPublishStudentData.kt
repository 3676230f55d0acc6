/*
 * Holds one list entry tagged by dataType; classId is always required, classData and studentData
 * default to null, and only display can change after construction.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.ClassListItem
import com.selrito.jzjx.commonlib.data.server.ContractsStuItem

data class LocalPublishStudentData(
    val dataType: Int,
    var display: Boolean = true,
    val classId: Int,
    val classData: ClassListItem? = null,
    val studentData: ContractsStuItem? = null
) {
    /**
     * These are the dataType values; the constructor does not check that dataType is one of them.
     */
    companion object {
        const val DATA_TYPE_CLASS = 1
        const val DATA_TYPE_STUDENT = 2
        const val DATA_TYPE_LINE = 3
    }
}
