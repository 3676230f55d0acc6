/*
 * The exam list's UI events; RequestExam asks for exams and flags whether it is a refresh.
 */
package com.selrito.jzjx.commonlib.drive.audit

sealed class AuditUiBehavior {
    data class RequestExam(val isRefresh: Boolean) : AuditUiBehavior()
}
