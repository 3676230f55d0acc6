/*
 * Sealed set of actions: a show flag, a sort toggle, name input and confirmation, and a record ID
 * paired with a String callback.
 */
package com.jalrenex.homework.driver

sealed class TchCmtStudentIntent {

    data class ShowUnrecorded(val isShow: Boolean) : TchCmtStudentIntent()
    data object ToggleSort : TchCmtStudentIntent()
    data class InputStudentName(val name: String) : TchCmtStudentIntent()
    /**
     * Data-class equality compares onFinish by reference, as it does for any lambda.
     */
    data class MistakeReason(val hwRecordID: Long, val onFinish: (String) -> Unit) : TchCmtStudentIntent()
    data object ConfirmStudentName : TchCmtStudentIntent()
}
