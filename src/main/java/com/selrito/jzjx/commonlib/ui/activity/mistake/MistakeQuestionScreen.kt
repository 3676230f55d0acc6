/*
 * Renders a mistake-question list backed by the view model from LocalMistakeVM, which an enclosing
 * composable must provide. State flows from that view model are collected as Compose state, and
 * every user action is sent back as a MistakeIntent or a direct view-model call, so the screen
 * holds no state of its own. Question details open in QuestionActivity, and their returned result
 * feeds back through the activity-result launcher. A bottom panel opens the record, export and
 * bucket screens, a filter sheet edits filterState, and a loading mask covers the whole screen
 * while videoLoading is true.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.FilterBodyStable
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.widget.SmartSwipeRefreshGama
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity
import com.selrito.jzjx.commonlib.drive.mistake.MistakeIntent
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeVM

@Composable
fun MistakeQuestionScreen() {
    val context = LocalContext.current
    val density = LocalDensity.current
    val window = LocalWindowInfo.current
    val vm = LocalMistakeVM.current
    val internalSate by vm.internalState.collectAsState()
    val filterState by vm.filterState.collectAsState()
    val allLoading by vm.videoLoading.collectAsState()
    val similarLoading by vm.similarLoading.collectAsState()
    val microCourseLoading by vm.microCourseLoading.collectAsState()
    //筛选面板最大高度为窗口高度的60%
    val sheetHeight = with(density) { window.containerSize.height.toDp() } * 0.6f
    // Runs on every transition into the resumed state, including the first, so returning from any
    // launched activity dispatches ResumeRefresh; the empty onPauseOrDispose is there because the
    // effect block has to end with one.
    LifecycleResumeEffect(Unit) {
        vm.dispatch(MistakeIntent.ResumeRefresh)
        onPauseOrDispose { }
    }
    // Reads "questionID" and "isCorrect" from the returned extras and ignores the result code.
    // Missing data yields -1 and a missing key yields 0, and neither passes the > 0 check. For
    // example, extras {questionID=42, isCorrect=true} dispatch RefreshCorrect(42, true).
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            val intent = it.data?.extras
            val questionId = intent?.getInt("questionID") ?: -1
            val isCorrect = intent?.getBoolean("isCorrect") ?: false
            if (questionId > 0) vm.dispatch(MistakeIntent.RefreshCorrect(questionId, isCorrect))
        }
    )
    Box(modifier = Modifier.fillMaxSize()) {
        // Pull-to-refresh and load-more both call vm.oldRefresh and differ only in the flag: true
        // for refresh, false for load-more.
        SmartSwipeRefreshGama(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            pagingState = internalSate.pagingState,
            onRefresh = { vm.oldRefresh(true) },
            onLoadMore = { vm.oldRefresh(false) }
        ) {
            // Per-question data is looked up by item.uid. A question absent from a map gets an
            // empty list or expandType 0. Expand type 1 comes from the similar-question button and
            // 2 from the micro-course button, as dispatched below.
            vm.questionList.forEachIndexed { index, item ->
                val similarQuestionList = vm.similarQuestionMap[item.uid] ?: listOf()
                val microCourseList = vm.microCourseMap[item.uid] ?: listOf()
                //expandState处理
                val expandType = vm.questionExpandMap[item.uid] ?: 0
                // Falls back to 0 when no subject is selected; the bucket screen receives the same
                // fallback.
                val subjectId = internalSate.subject?.id ?: 0
                // similarLoading and microCourseLoading are single screen-wide flags, so every
                // item receives the same value. Clicking a video dispatches OpenVideo with a
                // callback that starts VideoPlayerActivity with the URL the view model supplies.
                MistakeQuestionItem(
                    subjectID = subjectId,
                    isBucket = false,
                    index = index,
                    entity = item,
                    similarQuestionLoading = similarLoading,
                    microCourseLoading = microCourseLoading,
                    expandType = expandType,
                    similarQuestionList = similarQuestionList,
                    microCourseList = microCourseList,
                    onQuestionDetail = {
                        if (it.isHomework) {
                            // Homework questions open from the content already carried in the
                            // entity, without the launcher, so no result comes back for them.
                            QuestionActivity.startLocal(
                                context = context,
                                question = it.div,
                                answer = it.answer,
                                analysis = it.analysis,
                                analyse = it.analyse,
                                ability = it.ability,
                                source = it.source
                            )
                        } else {
                            // Only this path passes the launcher, which makes it the only route by
                            // which RefreshCorrect is dispatched.
                            QuestionActivity.startMistake(context, it.questionID, it.div, it.isCorrect, launcher)
                        }
                    },
                    onAddBucket = { vm.dispatch(MistakeIntent.AddToBucket(it)) },
                    onRemoveBucket = { vm.dispatch(MistakeIntent.RemoveToBucket(it)) },
                    onExpandSimilarQuestion = { vm.dispatch(MistakeIntent.ExpandQuestion(it, 1)) },
                    onExpandMicroCourse = { vm.dispatch(MistakeIntent.ExpandQuestion(it, 2)) },
                    onClickVideo = { course-> vm.dispatch(MistakeIntent.OpenVideo(course.id) { url ->
                        VideoPlayerActivity.start(context, null, url)
                    }) }
                )
            }
        }
        //底部按钮
        val bucketCount = internalSate.bucketCount
        // Aligned over the bottom of the list. Record and export read the filter values from
        // internalSate when clicked and send the same defaults: -1 for a missing status or subject
        // key, an empty subject name, and a rate range of 0.0 to 1.0 when either bound is null.
        // Export also passes two trailing nulls.
        MistakePanel(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 30.dp),
            bucketCount = bucketCount,
            onRecord = {
                MistakeExportActivity.startRecord(
                    context,
                    internalSate.status?.keyInt() ?: -1,
                    internalSate.subject?.keyInt() ?: -1,
                    internalSate.subject?.name ?: "",
                    internalSate.sortTypeID,
                    internalSate.sortOrderID,
                    internalSate.timeID,
                    internalSate.rateMax ?: 1.0,
                    internalSate.rateMin ?: 0.0,
                    internalSate.questType
                )
            },
            onExport = {
                MistakeExportActivity.startFilter(
                    context,
                    internalSate.status?.keyInt() ?: -1,
                    internalSate.subject?.keyInt() ?: -1,
                    internalSate.subject?.name ?: "",
                    internalSate.sortTypeID,
                    internalSate.sortOrderID,
                    internalSate.timeID,
                    internalSate.rateMax ?: 1.0,
                    internalSate.rateMin ?: 0.0,
                    internalSate.questType,
                    null,
                    null
                )
            },
            onBucket = {
                MistakeBucketActivity.start(context, internalSate.subject?.id ?: 0)
            })
        //筛选面板
        FilterMask(
            isShow = filterState.isShow,
            onDismiss = { vm.dispatch(MistakeIntent.ShowFilter(false)) },
            onConfirm = { vm.dispatch(MistakeIntent.ConfirmFilter) }
        ) {
            // The height cap is 60% of the window. For example, a 2000 px window at density 2.5 is
            // 800 dp, giving a 480 dp cap, and content taller than that scrolls. Dismissing the
            // mask and pressing back while it is open both dispatch ShowFilter(false). The
            // BackHandler below is enabled only while the sheet shows, so otherwise back keeps its
            // default behaviour.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = sheetHeight)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
            ) {
                // listOfNotNull drops any filter or selection that filterState lacks, so absent
                // entries are simply left out of both lists rather than passed as nulls.
                FilterBodyStable(
                    filters = listOfNotNull(
                        filterState.subjectFilter,
                        filterState.sortTypeFilter,
                        filterState.sortOrderFilter,
                        filterState.timeFilter
                    ),
                    selectedItems = listOfNotNull(
                        filterState.subject,
                        filterState.sortType,
                        filterState.sortOrder,
                        filterState.time
                    ),
                    onSelected = { vm.dispatch(MistakeIntent.SelectFilter(it)) }
                )
                // The two rate bounds are shown without labels, five options per row. Every body
                // routes picks to the same SelectFilter intent, and the selection is only applied
                // when the mask confirms with ConfirmFilter.
                FilterBodyStable(
                    filters = listOfNotNull(
                        filterState.lowRateFilter,filterState.highRateFilter
                    ),
                    selectedItems = listOfNotNull(
                        filterState.lowRate,filterState.highRate
                    ),
                    isShowLabel = false,
                    sizeInRow = 5,
                    onSelected = { vm.dispatch(MistakeIntent.SelectFilter(it)) }
                )
                // Uses the single-filter overload, so question type always gets its own section,
                // even when questionTypeFilter is its only entry.
                FilterBodyStable(
                    filter = filterState.questionTypeFilter,
                    selectedItem = filterState.questionType,
                    onSelected = { vm.dispatch(MistakeIntent.SelectFilter(it)) }
                )
            }
        }
    }
    //加载面板
    LoadingMask(loadingState = allLoading)
    //筛选面板打开时，返回键关闭筛选面板
    BackHandler(
        enabled = filterState.isShow,
        onBack = { vm.dispatch(MistakeIntent.ShowFilter(false)) }
    )
}
