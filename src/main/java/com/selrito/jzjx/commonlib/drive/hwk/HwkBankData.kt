/*
 * Holds a level and subject ID pair; each defaults to -1.
 */
package com.selrito.jzjx.commonlib.drive.hwk

data class HwkBankData(val levelID: Int = -1, val subjectID: Int = -1)
