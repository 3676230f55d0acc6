/*
 * Sealed set of exam-screen intents; RefreshExam is its only case and carries no data.
 */
package com.jalrenex.audit.driver

sealed class AuditExamIntent {
    data object RefreshExam : AuditExamIntent()
}
