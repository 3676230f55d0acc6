package com.selrito.jzjx.commonlib.ui.activity.report

import android.os.Build
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

class ReportCommentActivity : RemasterActivity() {

    @Composable
    override fun InitCompose() {
        InitSystemBar()

        val context = LocalContext.current
        val vm = viewModel<ReportCommentVM>()
        val state = vm.uiState.collectAsState()

        // The extras are read and the Init intent dispatched inside LifecycleEffect rather than in
        // the composable body, so recomposition alone does not dispatch again.
        LifecycleEffect {
            // Missing int extras arrive as -1 and are passed on unchanged; a missing classNum is
            // turned into an empty string at dispatch time, while defQuNum may stay null.
            val statID = intent.getIntExtra("statID", -1)
            val examID = intent.getIntExtra("examID", -1)
            val classNum = intent.getStringExtra("classNum")
            val subjectID = intent.getIntExtra("subjectID", -1)
            val defQuNum = intent.getStringExtra("defQuNum")
            // TIRAMISU (API 33) added the class-typed getSerializableExtra overload and deprecated
            // the untyped one, so older devices fall back to the untyped call and the result is
            // checked with "is" below.
            val beanV1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("beanV1", ReportSubjectClsScoreRateBean::class.java)
            } else {
                intent.getSerializableExtra("beanV1")
            }
            val beanV2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("beanV2", ReportTempScoreRateBeanV2::class.java)
            } else {
                intent.getSerializableExtra("beanV2")
            }
            // beanV1 takes priority: if both beans are present only the V1 Init is dispatched, and
            // V2 is used only when V1 is missing or of another type.
            if (beanV1 != null && beanV1 is ReportSubjectClsScoreRateBean) {
                vm.dispatch(
                    ReportCommentIntent.Init(
                        statID,
                        examID,
                        classNum ?: "",
                        subjectID,
                        beanV1,
                        defQuNum
                    )
                )
            } else if (beanV2 != null && beanV2 is ReportTempScoreRateBeanV2) {
                // The template path takes no statID, so any statID extra is ignored when only
                // beanV2 is present.
                vm.dispatch(
                    ReportCommentIntent.InitTemp(examID, classNum ?: "", subjectID, beanV2, defQuNum)
                )
            } else {
                // With neither bean usable no Init intent is dispatched, so the state keeps
                // whatever the view model starts with.
                LogUtil.i("CommentWTF", "null")
            }
        }

        val vScroll = rememberScrollState()

        Surface(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Debug builds show a different title so this screen can be told apart while
                // testing.
                TitleBar(title = if (ClientUtil.isDebug()) "试卷讲评（旧）" else "试卷讲评") { titleBarBack() }
                Divider(
                    color = colorLine,
                    thickness = 0.5.pt
                )

                // The question-number selector and its spacers are shown only once the view model
                // has produced at least one question number.
                if (state.value.quNumberList.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(space2x))
                    QuNumberSelector(
                        Modifier
                            .fillMaxWidth()
                            .background(Color.White),
                        state.value.quNumberList,
                        { quNumberSelected(vm, it) }
                    )
                    Spacer(modifier = Modifier.width(space2x))
                }

                Divider(
                    color = colorLine,
                    thickness = 0.5.pt
                )

                ScoreRangeSelector(
                    state.value.scoreRangeList,
                    { scoreRangeSelected(vm, it) }
                )

                // weight(1F) lets this box take the height left under the title and selectors, so
                // only the detail area scrolls, using vScroll, which is remembered across
                // recompositions.
                Box(
                    modifier = Modifier.weight(1F),
                    contentAlignment = Alignment.TopStart,
                ) {

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(vScroll),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(space1_5x))

                        // When the loading state is Empty the detail content is replaced by the
                        // empty view; every other loading state, including loading itself, still
                        // draws the detail.
                        if (state.value.loadingState is LoadingState.Empty) {
                            EmptyView(Modifier.weight(1F))
                        } else {
                            QuDetail(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White),
                                quDiv = state.value.quDiv,
                                threadDiv = state.value.threadDiv,
                                quTypeName = state.value.quTypeName,
                                isExpandQu = state.value.isExpandQu,
                                isExpandThread = state.value.isExpandThread,
                                quThreadList = state.value.threadQuNumberList,
                                onExpandQuClick = { quDetailQuToggle(vm, it) },
                                onExpandThreadClick = { quDetailThreadToggle(vm, it) },
                                onQuItemClick = { quDetailItemClick(vm, it) }
                            )

                            Divider(
                                color = colorLine,
                                thickness = 0.5.pt
                            )

                            KnowledgePoints(
                                Modifier
                                    .background(Color.White)
                                    .padding(space2x),
                                classAvgRate = state.value.classAvgRate,
                                gradeAvgRate = state.value.gradeAvgRate,
                                list = state.value.knowledgeList
                            )

                            // A blank quDiv selects the statistic view instead of the comment
                            // pages; the buttons that switch comment pages appear only when the
                            // question has knowledge points.
                            if (state.value.quDiv.isNotBlank()) {
                                if (state.value.hasKnowledge) {
                                    InfoButtons(
                                        Modifier
                                            .fillMaxWidth()
                                            .background(Color.White)
                                            .padding(horizontal = space2x)
                                        ,
                                        id = state.value.commentPageID,
                                        onSelect = { infoButtonSelected(vm, it) }
                                    )
                                }

                                // Crossfade keys on commentPageID, so changing the selected page
                                // animates between the pages built by infoPageContent.
                                Crossfade(
                                    targetState = state.value.commentPageID,
                                    Modifier.wrapContentSize(),
                                    label = "info",
                                ) {
                                    infoPageContent(state = state, vm = vm, context = context)
                                }
                            } else {
                                InfoStatistic(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(space2x),
                                    true,
                                    state.value.rightAnswer,
                                    list = state.value.statisticList,
                                    onSelect = { infoStatisticItemClick(context, state, it) }
                                )
                            }
                        }
                    }
                }
            }

            // The loading dialog is placed last in the Surface so it draws over the page content.
            LoadingDialog(state.value.loadingState)
        }
    }
}
