/*
 * Shows a paged, pull-to-refresh list of questions from ExamPointAnalVM, with a bottom panel for
 * record, export and bucket actions. The screen and QuItem both get the view model from the same
 * ViewModelStoreOwner, so they share one instance. Filter and sort values from internalState and
 * questionState key an effect that reloads the first page whenever any of them changes, and each
 * lifecycle resume dispatches ResumeRefresh. Teachers see each row as QuItem; everyone else sees
 * MistakeQuestionItem, whose callbacks dispatch intents back to the view model. Similar questions,
 * micro-course lists and expand state come from maps keyed by question uid.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.CreationExtras
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.question.LazyQuestionWeb
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.widget.SmartSwipeRefreshGama
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeBucketActivity
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeExportActivity
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakePanel
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeQuestionItem
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

/**
 * Entry composable. It needs an owner that already holds, or can create, an ExamPointAnalVM; the
 * same owner must be passed to QuItem so both read the same maps and flows.
 */
@Composable
fun ExamPointQuestionScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // Passes the owner's default creation extras when it has a default factory, and empty extras
    // otherwise. Requesting the same class from the same owner returns the instance already in
    // that store rather than a new one.
    val vm = androidx.lifecycle.viewmodel.compose.viewModel<ExamPointAnalVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    // Each collectAsState recomposes the screen when its flow emits. The two loading flags are
    // single values for the whole list, not values per question.
    val state by vm.internalState.collectAsState()
    val qu by vm.questionState.collectAsState()
    val similarLoading by vm.similarLoading.collectAsState()
    val microCourseLoading by vm.microCourseLoading.collectAsState()
    // Runs once on first composition, which makes the initial load, and again whenever any of the
    // ten keys changes. For example, a new qu.sortID cancels a running block and calls
    // refreshQuestion(true) from the start. Pull-to-refresh also passes true, while load-more
    // passes false.
    LaunchedEffect(
        state.levelID,
        state.year,
        state.gradeID,
        state.clsNum,
        state.studentID,
        state.timeID,
        state.rangeID,
        qu.sortID,
        qu.quType,
        qu.rateID,
        block = {
            vm.refreshQuestion(true)
        })
    // Fires on every ON_RESUME, including the first one. Nothing needs undoing on pause, so the
    // pause handler is empty.
    LifecycleResumeEffect(Unit) {
        vm.dispatch(ExamPointAnalIntent.ResumeRefresh)
        onPauseOrDispose { }
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The paging state from internalState drives the refresh and load-more indicators.
        // Reaching the end calls refreshQuestion(false) to append the next page.
        SmartSwipeRefreshGama(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            pagingState = state.questionLoading,
            onRefresh = { vm.refreshQuestion(true) },
            onLoadMore = { vm.refreshQuestion(false) }
        ) {
            // A uid missing from a map falls back to an empty list or to expand state 0. Rows
            // without fetched data therefore render collapsed and empty.
            vm.questionList.forEachIndexed { index, it ->
                val similarQuestions = vm.similarQuestionMap[it.uid] ?: emptyList()
                val microCourse = vm.microCourseMap[it.uid] ?: emptyList()
                val questionExpandState = vm.questionExpandMap[it.uid] ?: 0
                // The role check picks the row layout for every item, so one list never mixes the
                // two layouts.
                if (ClientUtil.isTeacher()) {
                    QuItem(owner, index, it)
                } else {
                    // Arguments are positional. The six trailing lambdas must stay in the order
                    // MistakeQuestionItem declares: open question, add to bucket, remove from
                    // bucket, expand with 1, expand with 2, open video. A null subject is sent as
                    // 0.
                    MistakeQuestionItem(
                        state.subjectID ?: 0,
                        false,
                        index, it,
                        similarLoading,
                        microCourseLoading,
                        questionExpandState,
                        similarQuestions,
                        microCourse,
                        {
                            // Homework questions open from the content carried on the entity
                            // itself; all others open by questionID together with div.
                            if (it.isHomework) {
                                QuestionActivity.startLocal(
                                    context,
                                    it.div, it.answer, it.analysis, it.analyse, it.ability,
                                    it.source
                                )
                            } else {
                                QuestionActivity.startDef(
                                    context,
                                    it.questionID,
                                    it.div
                                )
                            }
                        },
                        { vm.dispatch(ExamPointAnalIntent.AddToBucket(it)) },
                        { vm.dispatch(ExamPointAnalIntent.RemoveToBucket(it)) },
                        { item -> vm.dispatch(ExamPointAnalIntent.ExpandQuestion(item, 1)) },
                        { item -> vm.dispatch(ExamPointAnalIntent.ExpandQuestion(item, 2)) },
                        {
                            // The intent carries an id and a callback. The view model resolves the
                            // url and invokes the callback, which then starts the player with a
                            // null second argument.
                            vm.dispatch(ExamPointAnalIntent.OpenVideo(it.id) { url ->
                                VideoPlayerActivity.start(
                                    context,
                                    null,
                                    url
                                )
                            })
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(26.dp))
        }
        // The panel overlays the list at the bottom; record and export fall back to subject -1 and
        // an empty name when no subject is set, while the bucket falls back to 0.
        MistakePanel(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 30.dp),
            bucketCount = state.bucketCount,
            onRecord = {
                val subID = state.subjectID ?: -1
                val subName = state.subjectName ?: ""
                MistakeExportActivity.startRecord(context, -1, subID, subName, questType = null)
            },
            onExport = {
                val subID = state.subjectID ?: -1
                val subName = state.subjectName ?: ""
                MistakeExportActivity.startFilter(context, -1, subID, subName, questType = null, examParams = null, homeworkParams = null)
            },
            onBucket = {
                MistakeBucketActivity.start(context, state.subjectID ?: 0)
            }
        )
    }
}

/**
 * Teacher row. It shows a 1-based number, the rate and the exam date, then the question body and
 * its source. When the question has similar options, a button dispatches ExpandQuestion with 1,
 * and the similar list appears below while the expand state for this uid is 1.
 */
@Composable
private fun QuItem(
    viewModelStoreOwner: ViewModelStoreOwner,
    index: Int,
    it: MistakeQuestionEntity
) {
    val context = LocalContext.current
    // Same lookup as the screen, so this resolves to the screen's existing view model, not a
    // second one.
    val vm = androidx.lifecycle.viewmodel.compose.viewModel<ExamPointAnalVM>(
        viewModelStoreOwner = viewModelStoreOwner,
        extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    val similarLoading by vm.similarLoading.collectAsState()
    val similarQuestions = vm.similarQuestionMap[it.uid] ?: emptyList()
    // Expand state 1 shows the similar questions
    val expand = vm.questionExpandMap[it.uid] == 1
    // animateContentSize animates the height change when the similar section opens or closes.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp)
            .animateContentSize(), verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows index plus one, so the first row (index 0) is numbered 1.
            Text(
                text = "${index + 1}", modifier = Modifier
                    .background(whiteF7, CircleShape)
                    .padding(4.dp),
                color = fontTitleColor, fontSize = 16.sp, textAlign = TextAlign.Center
            )
            // A null rate renders as an empty text, which keeps the row spacing stable.
            Text(text = it.rate ?: "", color = fontContentColor, fontSize = 12.sp)
            Text(text = it.examDate, color = fontContentColor, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider()
        Spacer(modifier = Modifier.height(8.dp))
        // clickIntervalNoRipple handles taps on the question body, which opens the question by the
        // same homework rule as the list.
        LazyQuestionWeb(Modifier.clickIntervalNoRipple {
            if (it.isHomework) {
                QuestionActivity.startLocal(
                    context,
                    it.div, it.answer, it.analysis, it.analyse, it.ability,
                    it.source
                )
            } else {
                QuestionActivity.startDef(context, it.questionID, it.div)
            }
        }, it.questionID, it.div)
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the source text all leftover width and pushes the button to the
            // row's end. Long sources are cut to one line with an ellipsis.
            Text(
                text = "来源：${it.source}",
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The button appears only when optIDList has entries, so questions without them can
            // never be expanded from this row.
            if (it.optIDList.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(8.dp)
                        .clickNoRipple { vm.dispatch(ExamPointAnalIntent.ExpandQuestion(it, 1)) },
                    text = "查看同类题",
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
        // Only the exact value 1 expands the section; a missing uid or a value of 2 keeps it
        // closed.
        if (expand) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider(
                    modifier = Modifier.padding(top = 12.dp), thickness = 0.5.dp,
                    color = colorLineDark
                )
                // similarLoading is one shared flag. A row with no cached list shows the spinner
                // while any similar lookup is loading, and a row that already has results keeps
                // showing them during a reload.
                if (similarLoading == LoadingState.LOADING && similarQuestions.isEmpty()) {
                    Row(
                        Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        Text("加载中", style = MaterialTheme.typography.bodyMedium)
                    }
                } else if (similarQuestions.isEmpty()) {
                    Text(
                        "未找到同类题", modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Inside this loop, it is the similar question, not the outer row entity. An empty
                // list draws nothing here.
                similarQuestions.forEach {
                    Text(
                        text = it.title,
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = colorLineDark
                    )
                    // Always opens through startDef with the similar question's own id and div,
                    // whatever the outer question's homework flag is.
                    QuView(Modifier.clickIntervalNoRipple {
                        QuestionActivity.startDef(context, it.questionID, it.div)
                    }, it.div)
                }
            }
        }
    }
}
