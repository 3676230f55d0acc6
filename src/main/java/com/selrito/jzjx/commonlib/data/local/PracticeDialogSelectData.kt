/*
 * Groups five nullable id-name choices for a practice dialog; any of them may be null.
 */
package com.selrito.jzjx.commonlib.data.local

data class PracticeDialogSelectData(
    val level: LocalIDNameData?,
    val subject: LocalIDNameData?,
    val grade: LocalIDNameData?,
    val mClass: LocalIDNameData?,
    val practiceType: LocalIDNameData?,
)
