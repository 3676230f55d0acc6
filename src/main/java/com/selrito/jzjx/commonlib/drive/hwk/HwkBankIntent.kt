/*
 * Intents either start with a level and subject ID or expand one chapter by its ID.
 */
package com.selrito.jzjx.commonlib.drive.hwk

sealed class HwkBankIntent {
    data class Init(val levelID: Int, val subjectID: Int) : HwkBankIntent()
    data class ExpandChapter(val chapterID: Int) : HwkBankIntent()
}
