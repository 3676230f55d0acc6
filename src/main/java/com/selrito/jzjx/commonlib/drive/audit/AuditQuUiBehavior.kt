/*
 * Defines a closed set of UI actions, each subclass carrying only the data its action needs;
 * because the class is sealed, a `when` over it can cover every case without an else branch.
 */
package com.selrito.jzjx.commonlib.drive.audit

sealed class AuditQuUiBehavior {
    data class Init(val paperID: Int, val isOverdue: Boolean) : AuditQuUiBehavior()
    data class ExpandOrCollapseQu(val quID: Int) : AuditQuUiBehavior()
    data class RecordClick(val quID: Int) : AuditQuUiBehavior()
    data class PauseOrCompleteAudioByID(val quID: Int, val duration: Long) : AuditQuUiBehavior()
    /**
     * Same action as the one above it, but the audio is named by a file path instead of a question
     * ID.
     */
    data class PauseOrCompleteAudioByPath(val path: String, val duration: Long) : AuditQuUiBehavior()
    data class ShowTextDialog(val quID: Int) : AuditQuUiBehavior()
    data class ShowRecordDialog(val quID: Int) : AuditQuUiBehavior()
    data class SubmitDeclineRecord(val recordPath: String, val recordMillis: Long) : AuditQuUiBehavior()
    data class SubmitDeclineText(val text: String) : AuditQuUiBehavior()
    data class SubmitAccept(val quID: Int) : AuditQuUiBehavior()

    /**
     * The actions from here down carry no data, so each is a single shared object instead of a
     * data class.
     */
    object HideTextDialog : AuditQuUiBehavior()
    object HideRecordDialog : AuditQuUiBehavior()
    object SwitchInputDialog : AuditQuUiBehavior()
    object QuPrevious : AuditQuUiBehavior()
    object QuNext : AuditQuUiBehavior()
}
