package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.ViewModelProvider
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.widget.SmartSwipeRefreshGama
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity
import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailUiState
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeBucketActivity
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeExportActivity
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakePanel
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeQuestionItem
import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * One knowledge point of the exam point analysis: its score rate and frequency, who has and has
 * not mastered it (class and grade modes), and its questions under the time/sort/type/rate filter.
 */
class ExamKngDetailActivity : ComposeActivity() {

    companion object {
        fun start(context: Context?, param: ExamKngDetailParam) {
            context?.startActivity(Intent(context, ExamKngDetailActivity::class.java).apply {
                putExtra("param", param as Serializable)
            })
        }

        /** The filter state at the moment of a click. */
        fun currentFilterState(
            state: State<ExamKngDetailUiState.FilterState>
        ): ExamKngDetailUiState.FilterState = state.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = ViewModelProvider(this)[ExamKngDetailVM::class.java]
        // Init only on the first creation; a recreated activity keeps the view model's state.
        if (savedInstanceState == null) {
            (intent.getSerializableExtra("param") as? ExamKngDetailParam)?.let {
                vm.dispatch(ExamKngDetailIntent.Init(it))
            }
        }
        setContent {
            InitSystemBar()
            val model = vm
            val state by model.internalState.collectAsState()
            val filterState = model.filterState.collectAsState()
            val filter = filterState.value
            val similarLoading by model.similarLoading.collectAsState()
            val microCourseLoading by model.microCourseLoading.collectAsState()
            val scope = rememberCoroutineScope()
            val loader = KngQuestionsLoader(model)

            // The question list reloads once init has set the filters (sortType leaves -1) and
            // whenever a confirmed filter changes.
            LaunchedEffect(state.sortType, state.timeID, state.questionType, state.rate) {
                if (state.sortType != -1) loader()
            }
            LaunchedEffect("notification") { collectExamKngDetailNotifications(model) }
            LifecycleResumeEffect(Unit) {
                model.dispatch(ExamKngDetailIntent.ResumeRefresh)
                ExamKngDetailPauseOrDispose(this)
            }

            JZJXScaffold {
                Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                    TitleBar(title = state.knowledgeName ?: "", onBack = { finish() }) {
                        Text(
                            text = "筛选",
                            fontSize = 12.sp,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp)
                                .examKngDetailFilterClick(model, filterState)
                        )
                    }
                    Box(Modifier.fillMaxWidth().weight(1f)) {
                        Column(Modifier.fillMaxSize()) {
                            Row(
                                Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(24.dp)
                            ) {
                                Text("得分率：${state.scoreRate}", color = fontTitleColor, fontSize = 14.sp)
                                Text(
                                    "考频：${state.finalFreq.ifBlank { state.freq }}",
                                    color = fontTitleColor,
                                    fontSize = 14.sp
                                )
                            }
                            if (state.tabList.isNotEmpty()) {
                                TabIndicator(
                                    modifier = Modifier.fillMaxWidth().height(44.dp),
                                    titles = state.tabList,
                                    selectedIndex = state.tabIndex.coerceAtLeast(0),
                                    backgroundColor = Color.White,
                                    onClick = { model.dispatch(ExamKngDetailIntent.SelectInfoTab(it)) }
                                )
                                val names = if (state.tabIndex == 1) state.unmasterdList else state.masteredList
                                Text(
                                    text = names.joinToString("、").ifEmpty { "暂无" },
                                    color = fontContentColor,
                                    fontSize = 13.sp,
                                    maxLines = if (state.isGraspExpand) Int.MAX_VALUE else 2,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                )
                                Text(
                                    text = if (state.isGraspExpand) "收起" else "展开",
                                    color = fontContentColor,
                                    fontSize = 12.sp,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(bottom = 8.dp)
                                        .clickNoRipple { model.dispatch(ExamKngDetailIntent.ExpandOrCollapseGrasp) }
                                )
                            }
                            Box(Modifier.fillMaxWidth().weight(1f)) {
                                SmartSwipeRefreshGama(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    pagingState = state.pageLoading,
                                    onRefresh = { scope.launch { loader() } },
                                    onLoadMore = { model.oldRequestKngQuestion(false) }
                                ) {
                                    model.questionList.forEachIndexed { index, it ->
                                        MistakeQuestionItem(
                                            state.subjectID ?: 0,
                                            false,
                                            index, it,
                                            similarLoading,
                                            microCourseLoading,
                                            model.questionExpandMap[it.uid] ?: 0,
                                            model.similarQuestionMap[it.uid] ?: emptyList(),
                                            model.microCourseMap[it.uid] ?: emptyList(),
                                            {
                                                if (it.isHomework) {
                                                    QuestionActivity.startLocal(
                                                        this@ExamKngDetailActivity,
                                                        it.div, it.answer, it.analysis, it.analyse, it.ability,
                                                        it.source
                                                    )
                                                } else {
                                                    QuestionActivity.startDef(this@ExamKngDetailActivity, it.questionID, it.div)
                                                }
                                            },
                                            { model.dispatch(ExamKngDetailIntent.AddToBucket(it)) },
                                            { model.dispatch(ExamKngDetailIntent.RemoveToBucket(it)) },
                                            { item -> model.dispatch(ExamKngDetailIntent.ExpandQuestion(item, 1)) },
                                            { item -> model.dispatch(ExamKngDetailIntent.ExpandQuestion(item, 2)) },
                                            {
                                                model.dispatch(ExamKngDetailIntent.OpenVideo(it.id) { url ->
                                                    VideoPlayerActivity.start(this@ExamKngDetailActivity, null, url)
                                                })
                                            }
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(26.dp))
                                }
                                MistakePanel(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 30.dp),
                                    bucketCount = state.bucketCount,
                                    onRecord = {
                                        MistakeExportActivity.startRecord(
                                            this@ExamKngDetailActivity, -1, state.subjectID ?: -1,
                                            state.subjectName ?: "", questType = null
                                        )
                                    },
                                    onExport = {
                                        MistakeExportActivity.startFilter(
                                            this@ExamKngDetailActivity, -1, state.subjectID ?: -1,
                                            state.subjectName ?: "", questType = null,
                                            examParams = null, homeworkParams = null
                                        )
                                    },
                                    onBucket = {
                                        MistakeBucketActivity.start(this@ExamKngDetailActivity, state.subjectID ?: 0)
                                    }
                                )
                            }
                        }
                        FilterMask(
                            isShow = filter.isShow,
                            filterList = listOfNotNull(filter.timeFilter, filter.sortFilter, filter.typeFilter, filter.rateFilter),
                            selectedItems = *arrayOf(filter.time, filter.sort, filter.type, filter.rate),
                            onSelect = { model.dispatch(ExamKngDetailIntent.SelectFilter(it)) },
                            onDismiss = { model.dispatch(ExamKngDetailIntent.ShowFilter(false)) },
                            onConfirm = { model.dispatch(ExamKngDetailIntent.ConfirmFilter) }
                        )
                    }
                }
            }
        }
    }
}
