/*
 * Sealed set of audit-screen intents, so a when over them can be exhaustive; question-level cases
 * carry an Int questionID, while singleton objects carry no data.
 */
package com.jalrenex.audit.driver

import com.jalrenex.audit.entity.AuditDetailEntity
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class AuditIntent {
    /**
     * Carries the paper id, subject name and status exactly as given; nothing here checks their
     * values or ranges.
     */
    data class Init(val examPaperID: Int, val subjectName: String, val status: Int) : AuditIntent()
    data object RefreshDetail : AuditIntent()
    data class ClickTab(val index: Int) : AuditIntent()
    data class PageQuestion(val isNext: Boolean) : AuditIntent()
    data class ClickDetail(val entity: AuditDetailEntity) : AuditIntent()
    /**
     * Both reason intents key on questionID, pairing either a picked FilterItemEntityV2 or typed
     * text with one question.
     */
    data class SelectReason(
        val questionID: Int,
        val reason: FilterItemEntityV2,
        ) : AuditIntent()
    data class InputReason(
        val questionID: Int,
        val content: String
    ) : AuditIntent()
    data class FocusInput(val questionID: Int, val isFocused: Boolean): AuditIntent()
    data class AgreeQuestion(val questionID: Int, val isAgree: Boolean) : AuditIntent()
    data class ExpandAnalysis(val questionID: Int) : AuditIntent()
    data class CollapseAnalysis(val questionID: Int) : AuditIntent()
    data class UpdateQuestionHeight(val questionID: Int, val questionHeightPx: Int) : AuditIntent()
    data object FinishAudit :AuditIntent()
    data object FinishPage :AuditIntent()
}
