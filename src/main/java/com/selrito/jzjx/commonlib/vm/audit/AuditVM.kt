/*
 * Loads audit exams page by page through ApiResourceManager and publishes them in one StateFlow of
 * AuditUiState. dispatch sends the RequestExam behavior to requestExamList. That method launches a
 * coroutine in viewModelScope, sets the paging state to refreshing or loading, and fetches ten
 * records for the next page. It maps them into exam and subject entities and appends them to a
 * private accumulator. The accumulator lasts across calls and is cleared only on refresh, so the
 * state's examList holds every exam loaded so far, as a copy that later appends leave unchanged.
 */
package com.selrito.jzjx.commonlib.vm.audit

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.bean.audit.AuditExamBean
import com.jalrenex.lib.enums.ExamType
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.audit.AuditExamEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditExamSubjectEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditUiState
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AuditVM(
    app: Application
) : ComposeViewModel(app) {

    val uiState = MutableStateFlow(AuditUiState())

    /**
     * Holds every exam loaded since the last refresh, in arrival order; only requestExamList
     * changes it.
     */
    private val cacheExamList = mutableListOf<AuditExamEntity>()

    fun dispatch(behavior: AuditUiBehavior) {
        when (behavior) {
            is AuditUiBehavior.RequestExam -> requestExamList(behavior.isRefresh)
        }
    }

    private fun requestExamList(isRefresh: Boolean) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(
                examPagingState = when (isRefresh) {
                    true -> PagingState.REFRESHING
                    false -> PagingState.LOADING
                }
            )
            // An examPage of -1 means no page has loaded yet, so the request starts at page 1;
            // after page 2 loads, a non-refresh request asks for page 3.
            val nextPage: Int = when {
                isRefresh -> 1
                uiState.value.examPage == -1 -> 1
                else -> uiState.value.examPage.plus(1)
            }
            // The list is cleared before the request, so a failed refresh also publishes an empty
            // list.
            if (isRefresh) cacheExamList.clear()
            val result: AuditExamBean = ApiResourceManager.requestAuditExamList(nextPage, 10)
            val pagingState: PagingState = when (result.isSuccess) {
                true -> {
                    val examList: List<AuditExamEntity> = result
                        .data?.records?.map {
                            // An unknown level id gives an empty prefix, so gradeName is the year
                            // plus the suffix; a null year is printed as "null".
                            val type: Level? = Level.values().find { type -> type.id == it?.level }
                            val level = type?.nano.orEmpty()
                            val examType: ExamType? = ExamType.values().find { type ->
                                type.id == it?.type
                            }
                            // Exam type ids with no matching ExamType are labelled as OTHER.
                            val examTypeLabel: String = examType?.label ?: ExamType.OTHER.label
                            AuditExamEntity(
                                id = it?.examId ?: -1,
                                name = it?.examName ?: "-",
                                gradeName = "$level${it?.year}级",
                                typeName = examTypeLabel,
                                subjectList = it?.examPapers?.map { paper ->
                                    val millis = FormatUtil.timeStampToMillis(paper?.cutOffTime)
                                    // isEnd is true once the current time is past the cutoff time
                                    // converted to millis.
                                    AuditExamSubjectEntity(
                                        paperID = paper?.examPaperId ?: -1,
                                        name = paper?.subjectName ?: "-",
                                        endTime = paper?.cutOffTime ?: "-",
                                        isEnd = System.currentTimeMillis() - millis > 0,
                                        auditStatus = paper?.status ?: 0
                                    )
                                }.orEmpty()
                            )
                        }
                        .orEmpty()
                    cacheExamList.addAll(examList)
                    // The server total is compared with the accumulated count; for example, a
                    // total of 25 after pages of 10, 10 and 5 gives 25, so there is no more data.
                    when {
                        cacheExamList.isEmpty() -> PagingState.EMPTY
                        else -> PagingState.SUCCESS(
                            isNoMoreData = result.data?.total == cacheExamList.size
                        )
                    }
                }
                // The server's message is carried into the error state.
                false -> PagingState.ERROR.apply { message = result.msg }
            }
            uiState.value = uiState.value.copy(
                examList = cacheExamList.toList(),
                examPage = when {
                    // On success the requested page becomes current. A failed refresh resets it to
                    // -1 so the next load starts over. A failed load-more keeps the old page, so
                    // the same page is asked for again.
                    result.isSuccess -> nextPage
                    isRefresh -> -1
                    else -> uiState.value.examPage
                },
                examPagingState = pagingState
            )
        }
    }
}
