/*
 * Hosts the marking workbench as a ViewPager2 of mark pages, with a Compose overlay for hints,
 * score buttons, loading indicators and debug controls drawn above it. The pages come from
 * MarkPagerAdapter over the MarkVM's cached page list. The view code and every composable use the
 * same activity-scoped MarkVM, fetched from the same ComponentActivity. Page selection flows from
 * the pager callback into drivePage. A drag that settles on another page, or a jump through
 * turnToPage, launches commitScoreOnPage when isSilentCommit is set. A fast left fling on the last
 * page calls commitScore(2). The host supplies tap, full-score and zero-score handlers through the
 * setters, and the mark, clear and remove calls are forwarded to the MarkView of the current page.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.AppTheme
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.databinding.WMarkContainerBinding
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkWorkbenchIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.ui.fragment.mark.MarkLoading
import com.selrito.jzjx.commonlib.ui.marking.TextGray as textGray
import com.selrito.jzjx.commonlib.ui.marking.TextRed as textRed
import com.selrito.jzjx.commonlib.ui.marking.TextRedBg as textRedBg
import com.selrito.jzjx.commonlib.ui.marking.ThemeBlue as themeBlue
import com.selrito.jzjx.commonlib.ui.marking.ThemeBlueBg as themeBlueBg
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The context must be a ComponentActivity, because markVM casts it. That cast runs during
 * construction, since the pagerAdapter initializer reads the view model, so any other context
 * fails at once with a ClassCastException.
 */
class MarkContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var scrollState = ViewPager2.SCROLL_STATE_IDLE

    /**
     * Inflates the layout and attaches it to this FrameLayout while the object is constructed, so
     * workbenchCompose and markPager already exist when onFinishInflate runs.
     */
    private val binding =
        WMarkContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * JvmName renames the generated getter to markVMValue. Without it, the getter would have the
     * same JVM signature as the explicit getMarkVM() below and the two would clash.
     */
    @get:JvmName("markVMValue")
    internal val markVM by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Scoped to the activity, so this is the same MarkVM instance that the composables obtain
        // through viewModel(activity).
        ViewModelProvider(context as ComponentActivity)[MarkVM::class.java]
    }
    internal fun getMarkVM(): MarkVM = markVM


    /**
     * Built from the VM's cacheMarkPagerEntityList at construction time, which forces markVM to
     * resolve while the view is still being created.
     */
    val pagerAdapter = MarkPagerAdapter(getMarkVM().cacheMarkPagerEntityList)




    /**
     * All pager and Compose wiring lives here, and the framework calls this method after inflating
     * the view from XML. A view built with the constructor alone keeps an empty overlay and a
     * pager without an adapter.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The overlay receives this view so that the composables can reach currentMarkView and the
        // pager binding.
        binding.workbenchCompose.setContent {
            MarkContainerContent(view = this)
        }


        // Stable ids let the pager's RecyclerView match existing page views to their items when
        // data changes, instead of rebinding them by position.
        pagerAdapter.setHasStableIds(true)
        binding.markPager.setPageTransformer { _, _ ->  }
        binding.markPager.adapter = pagerAdapter
        // The same callback object is unregistered in onDetachedFromWindow.
        binding.markPager.registerOnPageChangeCallback(pagerCallback)

        // After a page image loads, the loading flag is set to the inverse of isReady. When the
        // page carries marks, its payload is refreshed for that line number and uuid. The score
        // box of the current question is then reselected on the visible MarkView.
        pagerAdapter.setOnImageLoadListener { isReady, lineNo, uuid, isHasMark ->
            getMarkVM().dispatchMark(MarkIntent.LoadingImage(!isReady))
            if(isHasMark) {
                getMarkVM().dispatchMark(MarkIntent.RefreshPaperPayload(lineNo, uuid))
            }
            currentMarkView?.selectedScoreBox(getMarkVM().internalState.value.currentQuestionNum)
        }
        // Taps go to the handler passed to setOnTap. If no handler is set, they are dropped.
        pagerAdapter.setOnTapListener { markView, epcX, epcY ->
            onTap?.invoke(markView, epcX, epcY)
        }
        pagerAdapter.setOnPortraitMatchListener {
            getMarkVM().dispatchDialog(DialogIntent.ShowPortraitMatch(true))
        }

        // When the VM already holds pages, the pager is restored to workbenchState.page without
        // animation. post defers the jump until after the current message, so the adapter set
        // above has had a chance to create the page views before setCurrentItem runs and before
        // currentMarkView is looked up.
        if(getMarkVM().cacheMarkPagerEntityList.isNotEmpty()) {
            binding.markPager.post {
                binding.markPager.setCurrentItem(
                    getMarkVM().workbenchState.value.page,
                    false
                )
                currentMarkView?.selectedScoreBox(getMarkVM().internalState.value.currentQuestionNum)
            }
        }
    }

    /**
     * Root of the overlay. It collects the VM's state flows, and each state change recomposes the
     * parts that read it. The child composables fetch the same activity-scoped VM themselves
     * instead of receiving it as a parameter.
     */
    @Composable
    private fun MarkContainerContent(view : MarkContainerView) {
        // Passes true to InitSystemBar only while the configuration reports portrait orientation.
        InitSystemBar(LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)
        val activity = (LocalContext.current as ComponentActivity)
        val vm: MarkVM = viewModel(activity)
        val legacyDebugState by vm.legacyDebugState.collectAsState()
        val internalState by vm.internalState.collectAsState()
        val toolboxState by vm.toolboxState.collectAsState()
        val paperState by vm.paperState.collectAsState()
        val loadingState by vm.loadingState.collectAsState()
        val dialogState by vm.dialogState.collectAsState()
        // 多个绑定题时按当前题号查找，否则取第一题
        val item = if (vm.bindStateList.size > 1) {
            // Both branches yield null when paperState or its quList is null, or when no question
            // number matches. In that case the role-4 score text below stays empty.
            paperState?.quList?.firstOrNull { it.questionNum == internalState.currentQuestionNum }
        } else {
            paperState?.quList?.firstOrNull()
        }

        if (paperState != null) {
            // Keyed on paperState, so loadPaper runs once for each new paper value and not on
            // every recomposition. The effect leaves composition when paperState becomes null.
            LaunchedEffect(paperState) {
                paperState?.let { vm.loadPaper(it) }
            }
        }

        var firstShowAllScore by remember { mutableStateOf(true) }
        LaunchedEffect(internalState.isRecallMode) {
            if (internalState.isRecallMode) {
                firstShowAllScore = true
            }
        }


        fun doOnloadingImage(value: Boolean) {
            view.getMarkVM().dispatchMark(MarkIntent.LoadingImage(value))
        }
        // Re-sends the current isLoadingImage value to the VM whenever the question number, that
        // flag or the paper changes.
        LaunchedEffect(internalState.currentQuestionNum, loadingState.isLoadingImage, paperState) {
            val value = loadingState.isLoadingImage
            doOnloadingImage(value)
        }

        // When any of these keys change, the score box for the current question number is
        // reselected on the visible MarkView. This keeps the highlight in step with mode, tool and
        // marking progress.
        LaunchedEffect(
            internalState.isTestMark,
            internalState.mode,
            toolboxState.tool,
            loadingState.isMarkingScore,
            loadingState.isMarkingScore,
            loadingState.isDrawingMarking,
            paperState
        ) {
            view.currentMarkView?.selectedScoreBox(internalState.currentQuestionNum)
        }

        // Children of the Box are drawn in order, so later ones sit on top. The hint is at the top
        // edge and the buttons at the bottom. FlashScore is at the top end, then the first-use
        // overlay, and MarkLoading is drawn last, above that overlay.
        AppTheme {
            Box(modifier = Modifier.fillMaxSize()) {
                MarkWorkbenchHint(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = accent4Secondary)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Lists each non-null score with its teacher name. A newline is added before
                    // the second and third entries only. For example, with just score1 and score3
                    // set, the text is the teacherName entry on one line and the teacherName3
                    // entry on the next.
                    if (internalState.role == 4) {
                        val msg = buildString {
                            // The null check on item?.score1 also proves that item is non-null,
                            // which lets the next lines use item without a safe call.
                            if (item?.score1 != null) {
                                append(item.teacherName)
                                append("（${item.score1.scaleNumber(1)}）")
                            }
                            if (item?.score2 != null) {
                                append("\n")
                                append(item.teacherName2)
                                append("（${item.score2.scaleNumber(1)}）")
                            }
                            if (item?.score3 != null) {
                                append("\n")
                                append(item.teacherName3)
                                append("（${item.score3.scaleNumber(1)}）")
                            }
                        }
                        Text(
                            modifier = Modifier
                                .align(Alignment.End)
                                .padding(horizontal = 8.dp),
                            text = msg,
                            color = Color(0xFFEB263C),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    FunctionButtons(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp))
                }
                FlashScore(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp))
                //首次进入标记面板提醒
                FirstMarkHint()
                // Eight loading flags are passed as one array. isLoadingImage is not among them.
                MarkLoading(
                    modifier = Modifier.align(Alignment.TopStart).padding(4.dp),
                    isLoading = booleanArrayOf(
                        loadingState.isLoadingFinish,
                        loadingState.isLoadingInfo,
                        loadingState.isMarkingScore,
                        loadingState.isCommittingScore,
                        loadingState.isMarkingTag,
                        loadingState.isSilentLoadingPager,
                        loadingState.isRotateImage,
                        loadingState.isHandlingQu
                    ),
                )
            }
            // A debug-only layer across the whole workbench. It shows the raw score, page, mode,
            // role and student id. When auto mode is enabled, it also shows a draggable button
            // that toggles the automatic run.
            if (ClientUtil.isDebug()) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier
                            .align(alignment = Alignment.BottomStart)
                            .padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            style = MaterialTheme.typography.labelSmall,
                            text = "原始分：${vm.currentQuestion?.originScore}"
                        )
                        // The page number is read straight from the pager. It is not Compose
                        // state, so it refreshes only when something else triggers a
                        // recomposition.
                        Text(
                            style = MaterialTheme.typography.labelSmall,
                            text = "页码：${binding.markPager.currentItem}"
                        )
                        Text(
                            style = MaterialTheme.typography.labelSmall,
                            text = "模式：${internalState.mode}_角色：${internalState.role}"
                        )
                        Text(
                            style = MaterialTheme.typography.labelSmall,
                            text = "学生ID：${paperState?.stuID}"
                        )
                    }
                    // The offsets are remembered, so the button keeps its dragged position across
                    // recompositions. It starts 100 px from the top-left, because IntOffset works
                    // in pixels.
                    var offsetX by remember { mutableFloatStateOf(100f) }
                    var offsetY by remember { mutableFloatStateOf(100f) }
                    if (legacyDebugState.isAutoMode) {
                        Button(
                            modifier = Modifier
                                .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
                                .pointerInput(Unit) {
                                    // consume marks each pointer change as handled so that other
                                    // Compose gesture detectors skip it. Each drag delta moves the
                                    // button by the same number of pixels.
                                    detectDragGestures { change, dragAmount ->
                                        change.consume()
                                        offsetX += dragAmount.x
                                        offsetY += dragAmount.y
                                    }
                                },
                            onClick = {
                                vm.dispatchSetting(
                                    MarkSettingIntent.StartAutoMode(
                                        !legacyDebugState.isAutoStarted
                                    )
                                )
                            }
                        ) {
                            Text(text = if (legacyDebugState.isAutoStarted) "停止" else "开始")
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun FunctionButtons(modifier: Modifier = Modifier) {
        // isLandscape holds true in portrait orientation. So in portrait, the previous, next and
        // skip buttons are shown and the full and zero buttons use the 58dp width. Otherwise those
        // two buttons are 74dp wide.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        val activity = (LocalContext.current as ComponentActivity)
        val vm: MarkVM = viewModel(activity)
        val internalState by vm.internalState.collectAsState()
        val paperState by vm.paperState.collectAsState()
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isLandscape) {
                //上一个
                if (internalState.mode != 1 && internalState.mode != 3 && internalState.mode != 4
                    && internalState.isRecallMode
                ) {
                    // recallFirst is the index of the MarkEntity whose uid matches the current
                    // paper, or -1 when none matches. isRecallOnFirst is true unless that index is
                    // exactly 0. So a paper at index 0 disables the previous button, while a
                    // missing paper leaves it enabled.
                    val recallFirst = vm.cacheMarkPagerEntityList.indexOfFirst { it is MarkPagerEntity.MarkEntity && it.uid == paperState?.uid }
                    val isRecallOnFirst = recallFirst != 0
                    // The next button is enabled unless the pager sits on the last recall
                    // MarkEntity. Example: recall entries at pages 0 to 2 with current page 2
                    // gives false. If there are no recall entries, indexOfLast returns -1, which
                    // never equals the current item, so the button stays enabled.
                    val isReCall = vm.cacheMarkPagerEntityList.indexOfLast {
                        if (it is MarkPagerEntity.MarkEntity) {
                            it.isRecall
                        } else false
                    } != binding.markPager.currentItem
                    Text(
                        modifier = Modifier
                            .width(58.dp)
                            .background(
                                color = if (isRecallOnFirst) themeBlueBg else Color.Transparent,
                                shape = CircleShape
                            )
                            .border(
                                width = 0.5.dp,
                                color = if (isRecallOnFirst) themeBlue else textGray,
                                shape = CircleShape
                            )
                            .padding(vertical = 4.dp)
                            .clickNoRipple {
                                // turnToPage checks bounds as well, so a press that would go below
                                // page 0 does nothing.
                                if (isRecallOnFirst) {
                                    turnToPage(binding.markPager.currentItem - 1)
                                }
                            },
                        text = "上一个",
                        color = if (isRecallOnFirst) themeBlue else textGray,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        modifier = Modifier
                            .width(58.dp)
                            .background(
                                color = if (isReCall) themeBlueBg else Color.Transparent,
                                shape = CircleShape
                            )
                            .border(
                                width = 0.5.dp,
                                color = if (isReCall) themeBlue else textGray,
                                shape = CircleShape
                            )
                            .padding(vertical = 4.dp)
                            .clickNoRipple {
                                if (isReCall) {
                                    turnToPage(binding.markPager.currentItem + 1)
                                }
                            },
                        text = "下一个",
                        color = if (isReCall) themeBlue else textGray,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
                //跳过
                if (internalState.mode == 1 || internalState.mode == 3) {
                    Text(
                        modifier = Modifier
                            .width(58.dp)
                            .background(
                                color = themeBlueBg,
                                shape = CircleShape
                            )
                            .border(
                                width = 0.5.dp,
                                color = themeBlue,
                                shape = CircleShape
                            )
                            .padding(vertical = 4.dp)
                            .clickNoRipple {
                                skip()
                            },
                        text = "跳过",
                        color = themeBlue,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Takes all the free width, pushing the full-score and zero-score buttons to the end
            // of the row.
            Spacer(Modifier.weight(1f))
            //全满分
            if ((paperState?.quList?.size ?: 0) > 1 && getMarkVM().markInfo?.isHideScoreButton?.let { it != 1 } != false) {
                Text(
                    modifier = Modifier
                        .width(if (isLandscape) 58.dp else 74.dp)
                        .background(
                            color = themeBlueBg,
                            shape = CircleShape
                        )
                        .border(
                            width = 0.5.dp,
                            color = themeBlue,
                            shape = CircleShape
                        )
                        .padding(vertical = 4.dp)
                        .clickNoRipple {
                            // If no handler was set through setOnFullClick, the press does
                            // nothing. The zero button below behaves the same with setOnZeroClick.
                            clickFull?.invoke()
                        },
                    text = "全满分",
                    color = themeBlue,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                //全零分
                Text(
                    modifier = Modifier
                        .width(if (isLandscape) 58.dp else 74.dp)
                        .background(
                            color = textRedBg,
                            shape = CircleShape
                        )
                        .border(
                            width = 0.5.dp,
                            color = textRed,
                            shape = CircleShape
                        )
                        .padding(vertical = 4.dp)
                        .clickNoRipple {
                            clickZero?.invoke()
                        },
                    text = "全零分",
                    color = textRed,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Fades the flash text in and out through a transition on legacyFlashScoreState.isShow. The
     * text stays composed while hidden, and only its alpha drops. Any alpha outside 0..1 is
     * replaced by 0 before it is passed to Color.copy.
     */
    @Composable
    private fun FlashScore(modifier: Modifier = Modifier) {
        val activity = (LocalContext.current as ComponentActivity)
        val vm: MarkVM = viewModel(activity)
        val legacyFlashScoreState by vm.legacyFlashScoreState.collectAsState()
        val transition = updateTransition(targetState = legacyFlashScoreState.isShow, label = "flashScore")
        val alpha by transition.animateFloat(label = "textAlpha") { isShow ->
            if (isShow) 1f else 0f
        }
        Box(modifier = modifier) {
            Text(
                modifier = Modifier,
                text = legacyFlashScoreState.scoresAndNumbers,
                color = accent0.copy(alpha = alpha.takeIf { it in 0f..1f } ?: 0f)
            )
        }
    }

    /**
     * A full-screen dimmed overlay shown while workbenchState.isShowFirstHint is true. It goes
     * away only when its button dispatches ShowFirstMarkHint(false).
     */
    @Composable
    private fun FirstMarkHint() {
        val activity = (LocalContext.current as ComponentActivity)
        val vm: MarkVM = viewModel(activity)
        val workbenchState by vm.workbenchState.collectAsState()
        if (workbenchState.isShowFirstHint) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0x99000000))
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.img_mark_swipe),
                        contentDescription = null,
                        modifier = Modifier.width(60.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    Text(
                        text = "点击分数按钮后左滑或右滑可直接提交分数",
                        color = Color.White,
                        fontSize = 13.sp
                    )
                    Text(
                        modifier = Modifier
                            .border(1.dp, Color.White, CircleShape)
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .clickNoRipple {
                                vm.dispatchWorkbench(LegacyMarkWorkbenchIntent.ShowFirstMarkHint(false))
                            },
                        text = "我知道了",
                        color = Color.White,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }

    /**
     * Handlers supplied by the host through the setters at the end of the class. The call sites
     * use ?.invoke, so an unset handler makes the matching button or tap do nothing.
     */
    private var clickZero: (() -> Unit)? = null
    private var clickFull: (() -> Unit)? = null
    private var clickScore: ((score: MarkingPanelEntity.ScoreEntity) -> Unit)? = null
    private var onTap: ((markView: MarkView, epcX: Float, epcY: Float) -> Unit)? = null


    /**
     * The pager page at the moment the last drag started. It is -1 until the first drag.
     */
    private var dragIndex = -1
    private val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
        // Silent commit after a manual swipe. DRAGGING records the starting page. On IDLE, if a
        // drag was recorded, the page changed and isSilentCommit is set, commitScoreOnPage is
        // launched on Main. Example: a drag from page 3 that settles on page 4 commits, while a
        // drag from 3 that snaps back to 3 does not.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    dragIndex = binding.markPager.currentItem
                }
                ViewPager2.SCROLL_STATE_IDLE -> {
                    if(dragIndex>=0 && binding.markPager.currentItem != dragIndex && getMarkVM().isSilentCommit) {//判断是否是拖动页面，只有拖动页面时才需要静默提交
                        val isDebug = ClientUtil.isDebug()
                        if(isDebug) Log.i("MarkingScore", "静默提交触发true")
                        CoroutineScope(Dispatchers.Main).launch {
                            getMarkVM().commitScoreOnPage()
                        }
                    } else {
                        val isDebug = ClientUtil.isDebug()
                        if(isDebug) Log.i("MarkingScore", "静默提交触发false -> $dragIndex ${binding.markPager.currentItem}")
                    }
                }

                else -> {}
            }
        }

        // ViewPager2 calls this for swipes and for setCurrentItem when the position changes. It is
        // skipped while the adapter is empty. Otherwise drivePage is launched on Main with the new
        // position.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (pagerAdapter.itemCount == 0) return
            CoroutineScope(Dispatchers.Main).launch {
                getMarkVM().drivePage(
                    position
                )
            }
        }
    }


    /**
     * Watches for a swipe that submits a score, and every path still passes the event to super, so
     * the pager keeps handling the gesture. Tracking is skipped in mode 1, or for whole-question
     * auto-commit with markingType 2, or when the workbench page is not the last index of the
     * adapter's data.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(getMarkVM().internalState.value.mode == 1) {
            return super.dispatchTouchEvent(ev)
        }
        if(!getMarkVM().internalState.value.isItemScore && getMarkVM().internalState.value.isAutoCommit && getMarkVM().internalState.value.markingType == 2) {
            return super.dispatchTouchEvent(ev)
        }
        if (getMarkVM().workbenchState.value.page != pagerAdapter.dataList.lastIndex) return super.dispatchTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                //重置原来的参数
                tracker.clear()
                tracker.addMovement(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                //更新参数
                tracker.addMovement(ev)
            }

            MotionEvent.ACTION_UP -> {
                //取出速度
                tracker.addMovement(ev)
                // With 500 as the unit, velocity is measured in pixels per 500 ms. The -2000
                // threshold below therefore equals -4000 pixels per second.
                tracker.computeCurrentVelocity(500)
                val speed = tracker.xVelocity
                if (ClientUtil.isDebug()) {
                    Log.i("SwipeWTF", "speed -> $speed")
                }
                //向左快速滑动时提交分数
                if (speed >= -15000 && speed <= -2000) {
                    getMarkVM().commitScore(2)
                    if (ClientUtil.isDebug()) {
                        Log.i("SwipeWTF", "mark")
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Obtained once when the view is constructed, so it exists before any touch event arrives. It
     * is recycled in onDetachedFromWindow.
     */
    private val tracker: VelocityTracker = VelocityTracker.obtain()

    override fun onDetachedFromWindow() {
        if (ClientUtil.isDebug()) {
            Log.i("FragmentWTF", "onDetachedFromWindow")
        }
        // Releases the velocity tracker and detaches the page callback before the superclass
        // finishes detaching.
        tracker.recycle()
        binding.markPager.unregisterOnPageChangeCallback(pagerCallback)
        super.onDetachedFromWindow()

    }


    /** 页面跳转 分页控制逻辑 */

    //上一页
    fun previousPage() {
        turnToPage(binding.markPager.currentItem - 1)
    }

    //下一页
    fun nextPage() {
        val internalState = getMarkVM().internalState.value
        if (internalState.mode == 1 || internalState.mode == 3) {
            CoroutineScope(Dispatchers.Main).launch {
                getMarkVM().nextPaper(false)
            }
        } else {
            turnToPage(binding.markPager.currentItem + 1)
        }
    }

    //跳过
    fun skip() {
        getMarkVM().isSkip = true
        nextPage()
    }

    //跳转到指定页，需要时静默提交
    private fun turnToPage(page: Int) {
        if(page >= 0 && page <= pagerAdapter.dataList.lastIndex) {
            binding.markPager.setCurrentItem(
                page,
                false
            )
            if(getMarkVM().isSilentCommit) {
                val isDebug = ClientUtil.isDebug()
                if(isDebug) Log.i("MarkingScore", "点击回评静默提交")
                CoroutineScope(Dispatchers.Main).launch {
                    getMarkVM().commitScoreOnPage()
                }
            }
        }
    }

    //跳转到标记面板
    fun turnToMarkPage() {
        getMarkVM().isSkip = false
        turnToPage(pagerAdapter.dataList.indexOfFirst { it is MarkPagerEntity.MarkNewHolder || (it is MarkPagerEntity.MarkEntity && !it.isRecall) })
    }

    //跳转到复评面板
    fun turnToRecallPage() {
        getMarkVM().isSkip = true
        turnToPage(pagerAdapter.dataList.indexOfLast { (it is MarkPagerEntity.MarkEntity && it.isRecall) || it is MarkPagerEntity.MarkRecallEntity })
    }



    /**
     * Picks one hint line for the current question. The branches of the when are tried in order
     * and the first match wins, so test mode outranks everything. A blank result hides the text
     * entirely.
     */
    @Composable
    private fun MarkWorkbenchHint(modifier: Modifier = Modifier) {
        val activity = (LocalContext.current as ComponentActivity)
        val vm: MarkVM = viewModel(activity)
        val internalState by vm.internalState.collectAsState()
        val paperState by vm.paperState.collectAsState()
        val item = vm.currentQuestion
        if (ClientUtil.isDebug()) {
            Log.i("HintWTF", "${paperState?.uid}_${paperState?.quList?.firstOrNull()?.isRemark}")
        }


        val hintMsg = when {
            //考试测试模式
            internalState.isTestMark -> {
                "请注意，当前为“试评模式”，此模式下您的所有操作均不会被记录，试评任务为${paperState?.testAllCount ?: "null"}份"
            }
            // If changeScore is set but formats to a blank string, the result is empty. The later
            // arbitration branch is not consulted, because this branch already matched.
            item?.changeScore != null -> {
                val tips = item.changeScore.scaleNumber(1)
                if (tips.isNotBlank())
                    "当前小题已被抽查员改分：${tips}分，不能修改分数"
                else
                    ""
            }
            // Applies only to items whose type is not 4 and that have hasArbitration equal to 1
            // and a non-null arbitrationScore.
            item != null && item.type != 4 && item.hasArbitration == 1 && item.arbitrationScore != null -> {
                val tips = item.arbitrationScore.scaleNumber(1)
                if (tips.isBlank())
                    ""
                else
                    "当前小题已被仲裁：${tips}分，不能修改分数"
            }
            item?.isRemark == 1 -> {
                "当前为个人复评试题"
            }

            internalState.mode == 3 && internalState.isItemScore -> {
                "当前题目为分项给分，全部分项已被重评"
            }
            //当前试题已被其他老师批阅
            internalState.mode == 4 && item?.teacherId != ProfileCache.getUserProfile()?.teacherId && item?.classTeacherID == null -> if((item?.teacherId ?: 0) > 0) "该学生试题已被其他老师批阅！" else ""
            else -> {
                ""
            }
        }
        if (hintMsg.isNotBlank()) {
            Text(
                modifier = modifier,
                text = hintMsg,
                color = accent4,
                fontSize = 12.sp
            )
        }
    }



    /**
     * Like the other forwarding methods below, this does nothing when no MarkView is found for the
     * current page.
     */
    fun mark(markDrawable: MarkDrawable) {
        currentMarkView?.mark(markDrawable)
    }

    fun clearMarkingScore() {
        currentMarkView?.clearMarkingScore()
    }

    /**
     * Recomputed on each access. It takes ViewPager2's inner RecyclerView, finds the view laid out
     * at currentItem, then looks up R.id.markView inside it. The result is null while that page
     * has no laid-out view.
     */
    val currentMarkView: MarkView?
        get() = binding.markPager
            .children
            .filterIsInstance<RecyclerView>()
            .firstOrNull()
            ?.layoutManager
            ?.findViewByPosition(binding.markPager.currentItem)
            ?.findViewById(R.id.markView)

    val pager: ViewPager2
        get() = binding.markPager

    /**
     * onResult is passed on to the MarkView and is never called when no MarkView is found.
     */
    fun removeMark(xPercent: Float, yPercent: Float, onResult: (isOnScore: Boolean, isScoreOnRight: Boolean) -> Unit) {
        currentMarkView?.removeMark(xPercent, yPercent, onResult)
    }

    fun removeAllScore() {
        currentMarkView?.removeAllScore()
    }

    fun removeAllScore(questionNum: String) {
        currentMarkView?.removeAllScore(questionNum)
    }

    /**
     * Each setter replaces any earlier handler, so only one handler per event is kept.
     */
    fun setOnTap(l: (markView: MarkView, epcX: Float, epcY: Float) -> Unit) {
        onTap = l
    }

    fun setOnFullClick(l: () -> Unit) {
        clickFull = l
    }

    fun setOnZeroClick(l: () -> Unit) {
        clickZero = l
    }

    fun setOnScoreClick(l: (score: MarkingPanelEntity.ScoreEntity) -> Unit) {
        clickScore = l
    }
}
