/*
 * Holds four app-wide event channels for the teacher report, each a MutableSharedFlow with replay
 * = 1 that is exposed read-only. Callers push values through the matching suspend change function.
 * A collector of the public flow receives the latest value even if it subscribes after that value
 * was emitted. Only that one latest value is kept.
 */
package com.jalrenex.report.util

import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.entity.filter.ReportClassSubjectEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object TchReportEvent {

    private val _subjectClassEvents = MutableSharedFlow<ReportClassSubjectEvent>(
        replay = 1,
    )
    val subjectClassEvents = _subjectClassEvents.asSharedFlow()

    private val _navEvents = MutableSharedFlow<TchReportNavKey>(
        replay = 1,
    )
    val navEvents = _navEvents.asSharedFlow()

    private val _landscapeModuleEvents = MutableSharedFlow<String>(
        replay = 1,
    )
    val landscapeModuleEvents = _landscapeModuleEvents.asSharedFlow()

    /**
     * Null is a valid school ID here, and it is stored and replayed like any other value.
     */
    private val _schoolIDEvents = MutableSharedFlow<Int?>(
        replay = 1,
    )
    val schoolIDEvents = _schoolIDEvents.asSharedFlow()

    suspend fun changeSubjectClass(event: ReportClassSubjectEvent) {
        _subjectClassEvents.emit(event)
    }

    suspend fun changeTchReportNav(nav: TchReportNavKey) {
        _navEvents.emit(nav)
    }

    suspend fun changeLandscapeModule(module: String) {
        _landscapeModuleEvents.emit(module)
    }

    suspend fun changeSchoolID(schoolID: Int?) {
        _schoolIDEvents.emit(schoolID)
    }
}
