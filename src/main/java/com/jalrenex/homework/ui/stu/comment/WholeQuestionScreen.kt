/*
 * Renders a student's whole-paper correction view. It reads four state flows from the view model
 * supplied through LocalStuHomeworkCmtDetailVM and turns them into a status banner, two filter
 * toggles, a scrollable list of wrong questions and one fallback panel for the jammed, marking,
 * claiming, empty or error state. The composables never change that state themselves: each user
 * action is sent to the view model as a StuHomeworkDetailIntent through vm.dispatch, and the
 * updated flows then recompose the screen. WholeQuestionItem draws one main question and its
 * sub-questions through WholeSubQuestionItem and SubQuestionLabel, while WholeExpandQuestion hosts
 * the question web view and reports its measured height back. Sub-question taps leave the screen
 * through onSubQuestionClick, and the claim screen is started for a result that
 * onWholeQuestionResult can turn into a refresh.
 */
package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_SHEET
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.StuCmtSubQuestionEntity
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM
import com.jalrenex.lib.R as LibR
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.accent5Secondary
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.question.LazyQuestionWeb
import com.jalrenex.lib.ui.widget.EmptyView

/**
 * 作业学生-作业批改-整卷
 */
@Composable
fun WholeQuestionScreen(modifier: Modifier = Modifier, scrollState: ScrollState = rememberScrollState()) {
    // The context is captured during composition and used later inside click lambdas to start
    // activities.
    val context = LocalContext.current
    // The view model comes from a composition local, so this screen only works inside a provider
    // of LocalStuHomeworkCmtDetailVM. Every state read and every dispatch below goes through this
    // one instance.
    val vm = LocalStuHomeworkCmtDetailVM.current
    // The State holders themselves are kept, not their values. Lambdas read .value when they run,
    // so a click sees the state at the moment of the tap rather than the state at composition.
    val internalState = vm.internalState.collectAsState()
    val studentState = vm.studentState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    // indicatorState is read only inside the onSourcePaper callback, to find the answer-sheet tab.
    val indicatorState = vm.indicatorState.collectAsState()

    //需要显示试题
    val showExpand = vm.errorList.isNotEmpty() && !studentState.value.isMarking

    //返回结果
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // This launcher is registered once per composition. Both claim entry points hand it to
        // ClaimActivity.startClaim, so the claim screen's result comes back here.
        onWholeQuestionResult(vm, it)
    }

    // The wrong-question list and the fallback panels use weight(1f), which relies on this
    // Column's scope. The fallback panels take the height left after the banner and the toggle
    // row.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        //试题状态提示
        if (
            !studentState.value.isJam &&
            !studentState.value.isMarking &&
            !studentState.value.isClaiming
        ) {
            // The banner shows only when the paper is not jammed, marking or claiming. The
            // repeat-submission notice wins over the missing-page notice, so if both flags are set
            // only this one appears.
            if (questionState.value.isRepeat) {//重复提交
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(accent5Secondary)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the long notice wrap and keeps the confirm button pinned at
                    // the row's end.
                    Text(
                        text = "检测到您有多份答卷，当前显示最新一份。你可以去重复中确认你的答卷。",
                        modifier = Modifier.weight(1f),
                        color = accent5,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The confirm button uses the same claim entry as the claiming panel below, so
                    // both paths return through the launcher.
                    Text(
                        text = "去确认",
                        modifier = Modifier
                            .background(accent5, CircleShape)
                            .padding(8.dp)
                            .clickIntervalNoRipple(interval = 800L) {//去确认
                                // homeworkID and classNum are read from internalState at tap time,
                                // together with the launcher, so a refresh can follow the claim.
                                ClaimActivity.startClaim(
                                    context,
                                    internalState.value.homeworkID,
                                    internalState.value.classNum,
                                    launcher
                                )
                            },
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            } else if (questionState.value.isLackPage) {
                //页码不全
                Text(
                    text = "作业缺页请点击“作业答卷”，在缺页位置拍照上传！",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent5Secondary)
                        .padding(8.dp),
                    color = accent5,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        //只看错题、显示题干
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The toggles are hidden while questions are EMPTY or in ERROR, or while the paper is
            // being marked. The empty branch leaves the outer Row with no children.
            if (
                questionState.value.loading == LoadingState.EMPTY ||
                questionState.value.loading == LoadingState.ERROR ||
                studentState.value.isMarking
            ) {

            } else {
                //只看错题
                Row(
                    modifier = Modifier.clickNoRipple {
                        // Only the intent is sent. The checkbox icon and the label colour follow
                        // internalState.isOnlyWrong, so they change once the view model publishes
                        // the flipped value.
                        vm.dispatch(StuHomeworkDetailIntent.ToggleWrongQuestion)
                    },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selected or unselected drawable and the primary or content tint are
                    // chosen from the same flag, so the icon and the text always agree.
                    Icon(
                        painter = painterResource(
                            if (internalState.value.isOnlyWrong)
                                LibR.drawable.ic_check_square_s
                            else LibR.drawable.ic_check_square_n
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = if (internalState.value.isOnlyWrong)
                            MaterialTheme.colorScheme.primary
                        else fontContentColor
                    )
                    Text(
                        text = "只看错题",
                        color = if (internalState.value.isOnlyWrong)
                            MaterialTheme.colorScheme.primary
                        else fontContentColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                //显示题干
                Row(
                    modifier = Modifier.clickIntervalNoRipple(interval = 800L) {
                        // Flipping isDisplayQuestion in the view model changes the isShowQuestion
                        // argument of every WholeQuestionItem. That hides or shows each question
                        // stem and the first divider of each item.
                        vm.dispatch(StuHomeworkDetailIntent.ToggleDisplayQuestion)
                    },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This uses the same selected/unselected icon pattern as the wrong-only
                    // toggle, driven here by isDisplayQuestion.
                    Icon(
                        painter = painterResource(
                            if (internalState.value.isDisplayQuestion)
                                LibR.drawable.ic_check_square_s
                            else LibR.drawable.ic_check_square_n
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = if (internalState.value.isDisplayQuestion)
                            MaterialTheme.colorScheme.primary
                        else fontContentColor
                    )
                    // The label colour tracks isDisplayQuestion the same way the icon tint does.
                    Text(
                        text = "显示题干",
                        color = if (internalState.value.isDisplayQuestion)
                            MaterialTheme.colorScheme.primary
                        else fontContentColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        //错题本
        if (showExpand) {
            // This is a plain scrolling Column, not a lazy list, so every error entry is composed
            // at once. The scroll position lives in the caller-supplied scrollState, which lets a
            // caller keep it across this screen's recompositions.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // index is the entry's position in vm.errorList and is passed back through every
                // expand and height callback, so the view model can address that entry. Each
                // callback's own index parameter shadows this one but carries the same value. The
                // isExpand arguments are ignored because the view model toggles by itself.
                vm.errorList.forEachIndexed { index, entity ->
                    WholeQuestionItem(
                        internalState.value.isDisplayQuestion,
                        internalState.value.scoreMode,
                        index = index,
                        entity = entity,
                        onClick = {
                            onSubQuestionClick(context, internalState, it)
                        },
                        onSourcePaper = {
                            //切换到原卷页签
                            val indicatorIndex = indicatorState.value.indicatorList.indexOfFirst { it.id == FUNC_SHEET }
                            if (indicatorIndex >= 0) {
                                // The source-paper link switches to the tab whose id equals
                                // FUNC_SHEET. If no such tab exists, indexOfFirst returns -1 and
                                // nothing is dispatched.
                                vm.dispatch(StuHomeworkDetailIntent.ChangeIndicator(indicatorIndex))
                            }
                        },
                        onExpand = { index, isExpand ->
                            vm.dispatch(StuHomeworkDetailIntent.ToggleQuestionExpand(index))
                        },
                        onExpandSub = { index, subIndex, isExpand ->
                            vm.dispatch(StuHomeworkDetailIntent.ToggleSubQuestionExpand(index, subIndex))
                        },
                        onCountWeb = { index, isShow, height ->
                            vm.dispatch(StuHomeworkDetailIntent.CountExpandWeb(index, isShow, height))
                        }
                    )
                }
            }
        }
        //底部展示缺省页
        if (studentState.value.isJam) {//卡顿
            // The fallback panels form a single chain. Jammed wins over marking, marking over
            // claiming, and claiming over the question load error or empty state.
            EmptyView(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                msg = "你的作业已提交，目前批改暂未完成，系统正全力处理中，过会儿再来查看吧~"
            )
        } else if (studentState.value.isMarking) {//批改中
            // While marking, the centred box stays blank until both loads finish. Only then is the
            // marking panel, with its refresh action, shown.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Both the internal state and the question state must report not-loading. This
                // keeps the refresh panel from appearing mid-request.
                if (internalState.value.loading.isNotLoading() && questionState.value.loading.isNotLoading()) {
                    CommentMarking(onRefresh = {
                        //刷新状态
                        vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion)
                    })
                }
            }
        } else if (studentState.value.isClaiming) {
            // The claiming panel shows questionState.exceptionCount. Its button starts the same
            // claim flow as the repeat-submission banner.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                //作业提交去认领
                EmptyHomeworkCommit(
                    exceptionCount = questionState.value.exceptionCount,
                    onClick = {
                        ClaimActivity.startClaim(
                            context,
                            internalState.value.homeworkID,
                            internalState.value.classNum,
                            launcher
                        )
                    }
                )
            }
        } else if (questionState.value.loading.isErrorOrEmpty()) {
            //错误和空展示缺省页
            EmptyView(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                questionState.value.loading
            )
        }
    }
}

/**
 * Handles the claim screen's result.
 */
private fun onWholeQuestionResult(vm: StuHomeworkCmtDetailVM, result: ActivityResult) {
    // A cancelled result is ignored.
    if (result.resultCode == Activity.RESULT_OK) {
        // A missing intent or a missing extra both give false through the default value and the
        // elvis fallback.
        val isRefresh = result.data?.getBooleanExtra("isRefresh", false) ?: false
        if (isRefresh) {
            // The refresh is requested only when the claim screen explicitly returned isRefresh =
            // true.
            vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion)
        }
    }
}

/**
 * Routes a tapped sub-question to a detail screen. It takes the State holder rather than a
 * snapshot, so every argument reflects the view model at tap time. It is internal, so other
 * composables in the module can reuse it.
 */
internal fun onSubQuestionClick(
    context: Context,
    state: State<StuHomeworkDetailState.InternalState>,
    it: StuCmtSubQuestionEntity
) {
    // Composite sub-questions always go to the composite PDF route, whatever isWhole is. Its
    // corrected argument is fixed at null, and the sheet ID, region style and record ID come from
    // the sub-question.
    if (it.isComposite) {
        HomeworkModuleRouter.startHomeworkCompositePdf(
            context,
            isWhole = state.value.isWhole,
            scoreMode = state.value.scoreMode,
            homeworkID = state.value.homeworkID,
            subjectID = state.value.subjectID,
            classNum = state.value.classNum,
            homeworkSheetID = it.sheetDetailID,
            studentID = state.value.studentID,
            studentName = state.value.studentName,
            regionStyle = it.regionStyle,
            hwRecordID = it.hwRecordID,
            corrected = null
        )
    } else {
        // Non-composite questions split on isWhole. The whole-paper variant also passes the
        // current score, total score and answer, so the detail screen receives the values shown in
        // the label.
        if (state.value.isWhole) {
            StuCmtQuestionDetailActivity.startWhole(
                context,
                scoreMode = state.value.scoreMode,
                homeworkID = state.value.homeworkID,
                sheetDetailID = it.sheetDetailID,
                studentID = state.value.studentID,
                questionNum = it.questionNum,
                currentScore = it.currentScore,
                totalScore = it.totalScore,
                answer = it.answer
            )
        } else {
            // The non-whole variant sends only identifiers and the question number.
            StuCmtQuestionDetailActivity.start(
                context,
                scoreMode = state.value.scoreMode,
                homeworkID = state.value.homeworkID,
                sheetDetailID = it.sheetDetailID,
                studentID = state.value.studentID,
                questionNum = it.questionNum
            )
        }
    }
}


/**
 * 错题项展示
 * @param isShowQuestion 是否显示试题
 * @param index 试题号（0开始）
 * @param entity 主试题试题
 * @param onSourcePaper 看原卷
 * @param onExpand index:大题索引,isExpand：是否展开题干
 * @param onExpandSub index:大题索引,subIndex:小题索引,isExpand：小题是否展开
 */
@Composable
internal fun WholeQuestionItem(
    isShowQuestion: Boolean,
    scoreMode: Int,
    index: Int,
    entity: StuCmtErrorEntity,
    onClick: (StuCmtSubQuestionEntity) -> Unit,
    onSourcePaper: () -> Unit,
    onExpand: (index: Int, isExpand: Boolean) -> Unit,
    onExpandSub: (index: Int, subIndex: Int, isExpand: Boolean) -> Unit,
    onCountWeb: (index: Int, isShow: Boolean, height: Int) -> Unit
) {

    // Each error entry is one bordered card. It holds an optional stem, one sub-question row per
    // subQuestionList element, and a composite footer image. A divider precedes every sub-question
    // except the first when the stem is hidden, so dividers only ever separate visible blocks.
    Column(
        Modifier.border(0.5.dp, colorLine, RoundedCornerShape(8.dp))
    ) {
        // When stems are hidden, only the sub-question rows and the composite footer remain.
        if (isShowQuestion) {//是否显示试题
            // Composite questions with a non-blank url show that resource in the web view. Any
            // other question, including a composite with a blank url, falls back to questionDiv.
            // If both are blank, no stem is drawn.
            if (entity.isComposite && entity.url.isNotBlank()) {
                //复合题目展示资源图片
                WholeExpandQuestion(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    isExpand = entity.isExpand,
                    isShowExpandButton = entity.isShowExpandButton,
                    questionID = entity.id,
                    div = entity.url,//资源地址
                    height = entity.webHeight,
                    onExpand = {
                        onExpand.invoke(index, it)
                    },
                    onCountWeb = { show, height ->
                        onCountWeb.invoke(index, show, height)
                    }
                )
            } else if (entity.questionDiv.isNotBlank()) {
                //其他题目展示原试题内容
                WholeExpandQuestion(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    isExpand = entity.isExpand,
                    isShowExpandButton = entity.isShowExpandButton,
                    questionID = entity.id,
                    div = entity.questionDiv,//富文本试题
                    height = entity.webHeight,
                    onExpand = {
                        onExpand.invoke(index, it)
                    },
                    onCountWeb = { show, height ->
                        onCountWeb.invoke(index, show, height)
                    }
                )
            }
        }
        //做题卡
        entity.subQuestionList.forEachIndexed { subIndex, subEntity ->
            if (!isShowQuestion && subIndex == 0) {

            } else HorizontalDivider(
                thickness = 0.5.dp,
                color = colorLine
            )
            //小题
            WholeSubQuestionItem(
                scoreMode = scoreMode,
                entity = subEntity,
                subIndex = subIndex,
                onClick = onClick,
                onSourcePaper = onSourcePaper,
                onExpand = {
                    onExpandSub.invoke(index, subIndex, it)
                }
            )
        }
        //底部复合题
        if (entity.isComposite && entity.url.isNotBlank()) {
            // The footer banner depends only on composite plus a non-blank url, not on
            // isShowQuestion. It therefore stays visible even when stems are hidden.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // A local drawable is loaded through AsyncImage and cropped to a fixed 60 dp strip
                // across the card width.
                AsyncImage(
                    model = R.drawable.img_cmt_composite,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * 错题中的小题项
 *
 * @param scoreMode 打分模式
 * @param entity 小题
 * @param subIndex 小题号
 * @param onSourcePaper 看原卷
 * @param onExpand 展开（非复合题：显示做题卡）
 */
@Composable
private fun WholeSubQuestionItem(
    scoreMode: Int,
    entity: StuCmtSubQuestionEntity,
    subIndex: Int,
    onClick: (StuCmtSubQuestionEntity) -> Unit,
    onSourcePaper: () -> Unit,
    onExpand: (isExpand: Boolean) -> Unit
) {
    //是否得满分（复合题恒为false）
    val isError = if (entity.isComposite) false
    else if (scoreMode == 1) entity.currentScore == entity.totalScore
    else entity.currentScore == "100"
    //加载图片状态
    val imageState = remember {
        // The value is 1 while the answer image loads, 0 after success and 2 after an error, and
        // the AsyncImage callbacks below set it. The remember call has no key, so the value
        // survives recomposition with a different entity in the same slot.
        mutableIntStateOf(0)
    }
    // The surface background is painted inside the parent card's border, and the 12 dp padding
    // applies to both the header row and the expanded body.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        //题号+批改
        Row(
            modifier = Modifier.clickIntervalNoRipple(interval = 200L) {
                //复合题跳转批改，其他展开做题卡
                if (entity.isComposite) onClick.invoke(entity)
                else onExpand.invoke(!entity.isExpand)
            },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //题号
            Text(
                text = entity.questionNum,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            //批改结果
            SubQuestionLabel(
                scoreMode = scoreMode,
                entity = entity
            )
            //箭头
            Icon(
                painter = painterResource(
                    if (entity.isComposite) LibR.drawable.ic_arrow_right
                    else if (entity.isExpand) LibR.drawable.ic_arrow_up
                    else LibR.drawable.ic_arrow_down
                ),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.typography.titleSmall.color
            )
        }
        //展开做题卡
        if (!entity.isComposite && entity.isExpand) {
            // The Box stacks the answer image or empty view under the loading spinner, which is
            // drawn last so it overlays the image.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The image is used only when an answer area exists and the url is non-blank.
                // Otherwise the else branch's condition holds, because it is the negation of this
                // one, and the empty view appears.
                if (entity.url.isNotBlank() && entity.hasAnswerArea) {
                    // Tapping the image calls onClick. This block is reached only for
                    // non-composite items, so the tap opens StuCmtQuestionDetailActivity through
                    // onSubQuestionClick.
                    AsyncImage(
                        model = entity.url,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .clickIntervalNoRipple(interval = 800L) {
                                onClick.invoke(entity)
                            },
                        onLoading = {
                            imageState.intValue = 1
                        },
                        onSuccess = {
                            imageState.intValue = 0
                        },
                        onError = {
                            //加载资源图片失败
                            imageState.intValue = 2
                        }
                    )
                } else if (!entity.hasAnswerArea || entity.url.isBlank() || imageState.intValue == 2) {
                    //空状态、加载资源图片失败
                    EmptyView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(120.dp)
                            .clickIntervalNoRipple(interval = 800L) {
                                // The empty view sends the user to the answer-sheet tab through
                                // the screen's FUNC_SHEET lookup.
                                onSourcePaper.invoke()
                            },
                        placeholder = LibR.drawable.img_state_empty_img,
                        imageWidth = 80.dp,
                        msg = "暂无答题图片，请查看作业答卷！"
                    )
                }
                // The spinner shows only in state 1 and is centred over whatever the Box already
                // holds.
                if (imageState.intValue == 1) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(24.dp)
                    )
                }
            }
        }
        //错题回显原因
        if (entity.isExpand && !isError && entity.mistakeReason.isNotBlank()) {
            // The mistake reason appears only for an expanded item whose label flag is false, and
            // only when a reason text exists. Composite items always have the flag false, but they
            // expand only if the view model sets isExpand on them, because tapping them opens a
            // screen instead.
            Text(
                text = "错因描述",
                style = MaterialTheme.typography.titleSmall
            )
            // The reason text uses the same titleSmall style as its heading.
            Text(
                text = entity.mistakeReason,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}

/**
 * 批改标签：展示批改结果（等级、分数）
 */
@Composable
private fun SubQuestionLabel(
    modifier: Modifier = Modifier,
    scoreMode: Int,
    entity: StuCmtSubQuestionEntity
) {
    //是否得满分（复合题恒为false）
    val isError = if (entity.isComposite) false
    else if (scoreMode == 1) entity.currentScore == entity.totalScore
    else entity.currentScore == "100"
    // The flag above picks the highlight colour: primary when it is true, accent5 otherwise. It
    // compares the scores as text, so scores held in different text forms never match.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In scoreMode 1, the label reads as a score. For example, answer "B", currentScore "3"
        // and totalScore "5" show "B/3分" and then "满分：5". Equal score strings turn the first part
        // primary.
        if (scoreMode == 1) {
            if (entity.answer.isNotBlank()) {
                // The answer and the score share one coloured text, with the full-score note kept
                // separate in titleSmall.
                Text(
                    text = "${entity.answer}/${entity.currentScore}分",
                    color = if (isError) MaterialTheme.colorScheme.primary else accent5,
                    style = MaterialTheme.typography.titleMedium
                )
                // The total score is shown in the plain titleSmall style beside the coloured part.
                Text(
                    text = "满分：${entity.totalScore}",
                    style = MaterialTheme.typography.titleSmall
                )
            } else {
                // With a blank answer, "3" is shown, followed by "分/满分：5".
                Text(
                    text = entity.currentScore,
                    color = if (isError) MaterialTheme.colorScheme.primary else accent5,
                    style = MaterialTheme.typography.titleMedium
                )
                // This suffix carries both the unit and the total.
                Text(
                    text = "分/满分：${entity.totalScore}",
                    style = MaterialTheme.typography.titleSmall
                )
            }
        } else {
            // In any other scoreMode, composites show currentScore as a grade followed by "等级",
            // always in accent5 because the flag is false for them.
            if (entity.isComposite) {//复合题
                // The grade text comes straight from currentScore.
                Text(
                    text = entity.currentScore,
                    color = accent5,
                    style = MaterialTheme.typography.titleMedium
                )
                // The grade label is static text.
                Text(
                    text = "等级",
                    style = MaterialTheme.typography.titleSmall
                )
            } else {
                // Non-composite items show a correctness rate. The flag is true only when
                // currentScore is exactly "100".
                if (entity.answer.isNotBlank()) {
                    // With an answer present, for example "B" with currentScore "80", the label
                    // shows "B" then "/正确率：80%".
                    Text(
                        text = entity.answer,
                        color = if (isError) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The percentage sits in the suffix when an answer is shown.
                    Text(
                        text = "/正确率：${entity.currentScore}%",
                        style = MaterialTheme.typography.titleSmall
                    )
                } else {
                    // Without an answer, the same item shows "80%" then "/正确率".
                    Text(
                        text = "${entity.currentScore}%",
                        color = if (isError) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Static suffix for the answer-less case.
                    Text(
                        text = "/正确率",
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }
        }
    }
}

/**
 * Shows a question stem in LazyQuestionWeb with an optional expand/collapse control. It holds no
 * expand or height state itself: isExpand, isShowExpandButton and height come from the view model
 * entry, and the web view's measured height goes back through onCountWeb so the view model can
 * decide whether the button is needed. While collapsed with the button shown, the web view is
 * clipped to 80 dp. Otherwise it takes height as dp.
 */
@Composable
private fun WholeExpandQuestion(
    modifier: Modifier = Modifier,
    isExpand: Boolean,
    isShowExpandButton: Boolean,
    questionID: Int,
    div: String,
    height: Int,
    onExpand: (isExpand: Boolean) -> Unit,
    onCountWeb: (isShow: Boolean, height: Int) -> Unit
) {
    // The density converts the web view's reported height for comparison with the 80 dp threshold.
    val density = LocalDensity.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // The reported value is treated as pixels for the comparison and forwarded unchanged. At
        // density 3, a report of 300 is 100 dp, so onCountWeb receives true and 300.
        LazyQuestionWeb(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (!isExpand && isShowExpandButton) 80.dp else height.dp),
            questionID = questionID,
            questionDiv = div,
            onHeight = {
                onCountWeb.invoke(
                    with(density) { it.toDp() } > 80.dp,
                    it
                )
            }
        )
        // The control exists only when the view model flagged the content as taller than the
        // collapsed height.
        if (isShowExpandButton) {
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickIntervalNoRipple(interval = 800L) {
                        // This sends the opposite of the current isExpand. The view model's
                        // ToggleQuestionExpand flips the entry on its own, so the value is
                        // informational.
                        onExpand.invoke(!isExpand)
                    },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label reads 收起 when expanded and 展开 when collapsed.
                Text(
                    text = if (isExpand) "收起" else "展开",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Color.Unspecified keeps the drawable's own colours instead of tinting them.
                Icon(
                    painter = painterResource(
                        if (isExpand) LibR.drawable.ic_expand_collapse_up
                        else LibR.drawable.ic_expand_collapse_down
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
