/*
 * Holds the student homework screen state in four MutableStateFlows and builds two paged lists
 * from them. dispatch is the single entry point for intents, and each branch replaces one state
 * with an updated copy. Paper filter edits stay in paperFilterState as a draft and reach
 * paperState, which the paper list reads, only on PaperFilterConfirm. Online filter edits go
 * straight into onlineFilterState, which the online list reads. Init fills the navigation and
 * subject filters and sets the starting subject.
 */
package com.jalrenex.homework.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.jalrenex.homework.driver.StuHomeworkIntent
import com.jalrenex.homework.driver.StuHomeworkState
import com.jalrenex.homework.entity.StuHomeworkOnlinePage
import com.jalrenex.homework.entity.StuHomeworkPaperPage
import com.jalrenex.homework.paging.StuHomeworkCmtPaperPaging
import com.jalrenex.homework.paging.StuHomeworkOnlinePaging
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.Subject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class StuHomeworkVM(
    app: Application
) : AndroidViewModel(app) {
    val navigationState = MutableStateFlow(StuHomeworkState.NavigationState())
    val paperState = MutableStateFlow(StuHomeworkState.PaperState())
    val paperFilterState = MutableStateFlow(StuHomeworkState.PaperFilterState())
    val onlineFilterState = MutableStateFlow(StuHomeworkState.OnlineFilterState())

    /**
     * The factory reads paperState each time Paging creates a source, which happens on the first
     * load and on every refresh or invalidation. A confirmed filter therefore appears only after
     * the list refreshes. cachedIn keeps loaded pages in viewModelScope across collectors.
     */
    val paperPaging: Flow<PagingData<StuHomeworkPaperPage>> = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            val keyword = paperState.value.keyword
            val subject = paperState.value.subject?.keyInt()
            StuHomeworkCmtPaperPaging(subject = subject, keyword = keyword)
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Built like paperPaging but reads onlineFilterState, so subject and finished changes apply on
     * the next refresh.
     */
    val onlinePaging: Flow<PagingData<StuHomeworkOnlinePage>> = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            StuHomeworkOnlinePaging(
                isOver = onlineFilterState.value.isFinished,
                subject = onlineFilterState.value.subject?.keyInt()
            )
        }
    ).flow.cachedIn(viewModelScope)

    fun dispatch(intent: StuHomeworkIntent) {
        when (intent) {
            is StuHomeworkIntent.Init -> init()
            is StuHomeworkIntent.SelectIndicator -> {
                navigationState.value = navigationState.value.copy(indicator = intent.item)
            }
            is StuHomeworkIntent.ShowPaperFilter -> {
                paperFilterState.value = paperFilterState.value.copy(isShow = intent.isShow)
            }
            is StuHomeworkIntent.PaperSelectSubject -> {
                paperFilterState.value = paperFilterState.value.copy(subject = intent.subject)
            }
            is StuHomeworkIntent.PaperInputKeyword -> {
                paperFilterState.value = paperFilterState.value.copy(keyword = intent.value)
            }
            is StuHomeworkIntent.PaperFilterConfirm -> {
                // Only here do the draft subject and keyword reach paperState; until then, edits
                // affect just the filter panel.
                paperFilterState.value = paperFilterState.value.copy(isShow = false)
                paperState.value =
                    paperState.value.copy(
                        subject = paperFilterState.value.subject,
                        keyword = paperFilterState.value.keyword
                    )
            }
            is StuHomeworkIntent.OnlineSelectSubject -> {
                onlineFilterState.value = onlineFilterState.value.copy(subject = intent.subject)
            }
            is StuHomeworkIntent.ToggleFinish -> {
                // Flips the current value, so two ToggleFinish intents restore the original
                // filter.
                onlineFilterState.value =
                    onlineFilterState.value.copy(isFinished = !onlineFilterState.value.isFinished)
            }
        }
    }

    private fun init() {
        val filter = FilterEntityV2.genFilter(
            parentID = 36,
            parentName = "导航",
            children = listOf(
                Triple(0, "纸质作业", "paper"),
                Triple(1, "在线作业", "online")
            )
        )
        // Selects the first generated child as the starting indicator.
        navigationState.value = navigationState.value.copy(indicatorFilter = filter, indicator = filter.children.first())
        val subjectFilter = FilterEntityV2.genFilterWithAll(
            parentID = 1,
            parentName = "选择科目",
            allName = "全部学科",
            children = Subject.entries.map { Triple(it.id, it.label, it.id) }
        )
        // firstOrNull gives null when the subject filter has no children, and the paging factories
        // then pass a null subject key.
        val subject = subjectFilter.children.firstOrNull()
        // Both filter panels share one subject filter and start on the same subject. paperState
        // gets it as well, so the first paper load uses it without a confirm.
        paperFilterState.value = paperFilterState.value.copy(subjectFilter = subjectFilter, subject = subject)
        onlineFilterState.value = onlineFilterState.value.copy(subjectFilter = subjectFilter, subject = subject)
        paperState.value = paperState.value.copy(subject = subject)
    }
}
