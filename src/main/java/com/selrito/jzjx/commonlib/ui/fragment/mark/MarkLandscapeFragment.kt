/*
 * Runs a landscape marking screen that connects a mark container's tap and score callbacks, and
 * several Compose areas (title bar, two score panels, class and bind side bars, toolbox, dialogs),
 * to one activity-scoped MarkVM. A tap on a page either places a tool image, opens a text input,
 * erases, or adds a signed annotation score. A score button sets a full, zero or panel score.
 * Decisions read the shared `internalState`, `toolboxState` and `paperState` flows of the view
 * model. `initView` must run before `initData` or the pager getters, because `binding` is assigned
 * there. Every scoring path does nothing while the container's `scrollState` is not 0.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.jalrenex.lib.ui.AppTheme
import com.jalrenex.lib.ui.MarkTheme
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FMarkLandscapeBinding
import com.selrito.jzjx.commonlib.drive.mark.InputDialogIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.ui.base.BindingFragment
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkPagerAdapter
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkView
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class MarkLandscapeFragment : BindingFragment() {

    /**
     * Assigned in `initView`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var binding: FMarkLandscapeBinding

    /**
     * Scoped to the host activity, so it is the same instance the score panels below obtain
     * through `viewModel` with the activity as owner.
     */
    private val markVM by activityViewModels<MarkVM>()

    /**
     * The cast in `initView` relies on this returning an `FMarkLandscapeBinding`.
     */
    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return FMarkLandscapeBinding.inflate(inflater)
    }

    override fun initView() {
        binding = getViewBinding() as FMarkLandscapeBinding

        // Tap offsets from the container go to `drawMark`, which picks between tool marks and
        // annotation scores.
        binding.markContainer.setOnTap { markView, xOffset: Float, yOffset: Float ->
            drawMark(markView, xOffset, yOffset)
        }

        // The container's own full and zero buttons share the same path as the Compose score
        // panels.
        binding.markContainer.setOnFullClick {
            markingScoreFullZero(true)
        }
        binding.markContainer.setOnZeroClick {
            markingScoreFullZero(false)
        }

        binding.markContainer.setOnScoreClick {
            markingScore(it)
        }


        // Hosts the tag and input dialogs; the text entered in the input dialog is placed on the
        // container as a mark.
        binding.parentCompose.setContent {
            AppTheme(false) {
                LegacyMarkTagDialog()
                LegacyInputDialog {
                    binding.markContainer.mark(it)
                }
            }
        }

        // `onRecall` toggles between the recall page and the mark page based on
        // `paperState.isRecall`, then deselects any toolbox tool.
        binding.markTitleCompose.setContent {
            AppTheme(false) {
                LegacyMarkTitle(
                    modifier = Modifier.fillMaxSize(),
                    onBack = { requireActivity().finish() },
                    onSettings = { markVM.driveUI(1) },
                    onRecall = {
                        val paperState = markVM.paperState.value
                        if (paperState != null && paperState.isRecall) {
                            binding.markContainer.turnToMarkPage()
                        } else {
                            binding.markContainer.turnToRecallPage()
                        }
                        markVM.dispatchToolbox(ToolboxIntent.ClickTool(null))
                    },
                    onTag = {
                        markVM.dispatchMark(MarkIntent.ShowTagPanel(true))
                    })
            }
        }
        // Renders only when `panelPosition` is 1, while the lower panel renders only when it is 0,
        // so at most one score panel shows at a time.
        binding.scorePanelRight.setContent {
            val owner = LocalContext.current as ComponentActivity
            val viewModel = viewModel<MarkVM>(viewModelStoreOwner = owner)
            val state by viewModel.internalState.collectAsState()
            when (state.panelPosition) {
                1 -> {
                    MarkTheme(false) {
                        LegacyMarkScorePanel(
                            onFullClick = { markingScoreFullZero(true) },
                            onZeroClick = { markingScoreFullZero(false) },
                            onScoreClick = { markingScore(it) },
                            onCommit = {
                                if (binding.markContainer.scrollState == 0)
                                    markVM.commitScore(1)
                            },
                        )
                    }
                }
                else -> {}
            }
        }
        binding.scorePanelDown.setContent {
            val owner = LocalContext.current as ComponentActivity
            val viewModel = viewModel<MarkVM>(viewModelStoreOwner = owner)
            val state by viewModel.internalState.collectAsState()
            when (state.panelPosition) {
                0 -> {
                    MarkTheme(false) {
                        LegacyMarkScorePanel(
                            onFullClick = { markingScoreFullZero(true) },
                            onZeroClick = { markingScoreFullZero(false) },
                            onScoreClick = { markingScore(it) },
                            onCommit = {
                                if (binding.markContainer.scrollState == 0)
                                    markVM.commitScore(1)
                            },
                        )
                    }
                }
                else -> {}
            }
        }

        // `RefreshClass` is dispatched inside the composable body, so it is sent again each time
        // this content recomposes, for example on each `internalState` emission.
        binding.bindCompose.setContent {
            val state by markVM.internalState.collectAsState()
            AppTheme(false) {
                // 班级筛选
                if (state.mode == 4) {
                    LegacyMarkClass(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 34.dp, bottom = 34.dp)
                            .width(76.dp)
                    )
                }
                // 标记绑定
                if (markVM.bindStateList.size > 1) {
                    LegacyMarkBind(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 34.dp, bottom = 34.dp)
                            .width(76.dp)
                    )
                }
                // 刷新标记班级
                markVM.dispatchMark(MarkIntent.RefreshClass)
            }

        }

        // Page navigation from the toolbox is delegated to the container.
        binding.toolboxCompose.setContent {
            AppTheme {
                LegacyMarkToolbox(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(34.dp),
                    onPreviousPage = {
                        binding.markContainer.previousPage()
                    },
                    onNextPage = {
                        binding.markContainer.nextPage()
                    },
                    onSkipPage = {
                        binding.markContainer.skip()
                    }
                )
            }
        }
    }

    /**
     * Both getters go through `binding`, so they are valid only after `initView`.
     */
    val pagerAdapter: MarkPagerAdapter
        get() = binding.markContainer.pagerAdapter

    val markPager: ViewPager2
        get() = binding.markContainer.pager

    /**
     * Observed with `viewLifecycleOwner`, so it stops when the view is destroyed; only the
     * currently shown page's scores are removed.
     */
    override fun initData() {
        markVM.clearMarkingScoreEvent.observe(viewLifecycleOwner) {
            binding.markContainer.currentMarkView?.removeAllScore()
        }
    }

    /**
     * A full score uses `markVM.totalScore` and a zero score uses 0.0. For `markingType` 0 with
     * item scoring, only the current question's scores are removed; otherwise all scores are
     * removed before the new score is set. Type 2 sets the score without touching annotations. Any
     * other type only redraws.
     */
    private fun markingScoreFullZero(isFull: Boolean) {
        if (binding.markContainer.scrollState != 0) return
        val score = if (isFull) markVM.totalScore else 0.0
        when (markVM.internalState.value.markingType) {
            0 -> {
                if (markVM.internalState.value.isItemScore) {
                    binding.markContainer.removeAllScore(markVM.internalState.value.currentQuestionNum)
                    markVM.markScoreV2(score)
                } else {
                    binding.markContainer.removeAllScore()
                    markVM.markScoreV2(score)
                }
            }

            2 -> {
                markVM.markScoreV2(score)
            }
        }
        // Redraws the current page so removed scores disappear.
        binding.markContainer.currentMarkView?.postInvalidate()
    }

    /**
     * For `markingType` 0, the panel score is only selected and the tool is cleared, so the next
     * tap on the page adds it as an annotation through `markAnnotationScore`. Type 2 applies the
     * score immediately.
     */
    private fun markingScore(score: MarkingPanelEntity.ScoreEntity) {
        if (binding.markContainer.scrollState != 0) return
        when (markVM.internalState.value.markingType) {
            0 -> {
                markVM.dispatchMark(MarkIntent.ClickAnnotationScore(score))
                markVM.dispatchToolbox(ToolboxIntent.ClickTool(null))
            }

            2 -> {
                markVM.markScoreV2(score.score)
            }
        }
        binding.markContainer.currentMarkView?.postInvalidate()
    }

    // 绘制标记
    private fun drawMark(markView: MarkView, xOffset: Float, yOffset: Float) {
        // A selected toolbox tool takes precedence. With no tool selected, only `markingType` 0
        // reacts to taps.
        if (markVM.toolboxState.value.tool != null) {
            // 通用标记
            markTools(markView, xOffset, yOffset)
        } else {
            when (markVM.internalState.value.markingType) {
                0 -> {
                    // The `DrawingMarking` true and false intents bracket the annotation scoring
                    // done inside the callback.
                    markView.tapOnAnnotation(xOffset, yOffset) {
                        markVM.dispatchMark(MarkIntent.DrawingMarking(true))
                        markAnnotationScore(markView, xOffset, yOffset)
                        markVM.dispatchMark(MarkIntent.DrawingMarking(false))
                    }
                }
            }
        }
    }

    // 工具栏标记
    private fun markTools(markView: MarkView, xOffset: Float, yOffset: Float) {
        // Only the three image tools produce a drawable here; every other tool yields null and is
        // handled by the second `when`.
        val drawable = when (markVM.toolboxState.value.tool) {
            MarkTool.CORRECT -> {
                // 对钩
                MarkDrawable.createResImage(R.drawable.img_mark_correct, xOffset, yOffset, 3)
            }

            MarkTool.WRONG -> {
                // 错号
                MarkDrawable.createResImage(R.drawable.img_mark_wrong, xOffset, yOffset, 5)
            }

            MarkTool.HALF_CORRECT -> {
                // 半对
                MarkDrawable.createResImage(R.drawable.img_mark_correct_half, xOffset, yOffset, 4)
            }

            else -> {
                null
            }
        }
        // Returning early keeps image marks out of the text and eraser branch below.
        drawable?.run {
            markView.mark(this)
            return
        }
        when (markVM.toolboxState.value.tool) {
            MarkTool.TEXT -> {
                // Opens the input dialog at the tap point with the paper's font scale, or 2.0 when
                // there is no paper. The entered text is placed by the `LegacyInputDialog`
                // callback in `initView`.
                markVM.dispatchInput(
                    InputDialogIntent.ShowInputDialog(
                        true,
                        markVM.paperState.value?.fontScale ?: 2.0,
                        xOffset,
                        yOffset
                    )
                )
            }

            MarkTool.ERASER -> {
                // The score is recomputed only when the callback reports both `back` and `none`.
                binding.markContainer.removeMark(xOffset, yOffset) { back, none ->
                    if (back && none) {
                        val list = markVM.paperState.value?.getScoreAnnotation(
                            markVM.internalState.value.currentQuestionNum
                        ) ?: emptyList()
                        // The sum of remaining annotations is mapped onto the question's score
                        // range. With a total of 10, a sum of 4 gives 4 and a sum of -3 gives 7. A
                        // sum of 14 starts at 14 and the loop subtracts 10 to reach 4. A sum of
                        // -13 starts at -3 and the loop adds 10 to reach 7.
                        val score = list.sumOf { it.score }
                        var totalScore =
                            if (score > 0) score else if (score < 0) (markVM.totalScore + score) else 0.0
                        while (!(0 <= totalScore && totalScore <= markVM.totalScore)) {
                            if (score > 0) {
                                totalScore -= markVM.totalScore
                            }
                            if (score < 0) {
                                totalScore += markVM.totalScore
                            }
                        }
                        // With no annotations left and a zero sum, the score is cleared with null
                        // instead of being set to 0.
                        if (list.isEmpty() && score == 0.0) {
                            markVM.markScoreV2(null)
                        } else {
                            markVM.markScoreV2(totalScore, false)
                        }
                    }
                }
            }

            else -> {
                // Tools other than TEXT and ERASER do nothing on tap.
                return
            }
        }
    }

    // 标记分数
    private fun markAnnotationScore(markView: MarkView, xOffset: Float, yOffset: Float) {
        // Uses the first selected `ScoreEntity` in the panel list; if none is selected, the tap
        // adds nothing.
        markVM.scorePanelList.firstOrNull { it is MarkingPanelEntity.ScoreEntity && it.isSelected }
            ?.let { it as MarkingPanelEntity.ScoreEntity }
            ?.let {
                val subScore: Double
                val answer: String
                // `isAnnotationPlus` picks the sign of both the label and the value; a panel score
                // of 2 becomes "+…" with 2, or "-…" with -2.
                if (markVM.internalState.value.isAnnotationPlus) {
                    answer = "+${it.score.scaleNumber(1)}"
                    subScore = it.score
                } else {
                    answer = "-${it.score.scaleNumber(1)}"
                    subScore = -it.score
                }
                // 试题序号
                val index = markVM.internalState.value.currentQuestionNum
                // 创建分数批注
                val scoreText = MarkDrawable.createScoreText(
                    index,
                    answer,
                    markVM.paperState.value?.fontScale ?: 2.0,
                    subScore,
                    xOffset,
                    yOffset
                )
                // 判断重复点击
                val againScore = markView.getMarkingScoreAgain(scoreText)
                // 当前题目已有标记
                val list = markVM.paperState.value?.getScoreAnnotation(
                    markVM.internalState.value.currentQuestionNum
                ) ?: emptyList()
                // The new annotation is counted together with the question's existing ones before
                // any check. With a total of 10, existing annotations of -2 and a new -1, `score`
                // is -3 and `paperScore` is 10 + (-3) = 7.
                val score = list.sumOf { md -> md.score } + subScore
                val paperScore =
                    if (score > 0) score else if (score < 0) (markVM.totalScore + score) else 0.0
                // 判断成绩合理性
                if (!(-markVM.totalScore <= score && score <= markVM.totalScore)) {
                    when {
                        score < -markVM.totalScore -> {
                            // 标记分数小于零分
                            ToastCompose.showShort(requireContext(), "分值不允许低于0分")
                        }

                        score > markVM.totalScore -> {
                            // 标记分数大于本题总分
                            ToastCompose.showShort(
                                requireContext(),
                                "分值不允许高于试题分数" + markVM.totalScore.scaleNumber(1) + "分"
                            )
                        }
                    }
                } else {
                    // 判断重复
                    markView.mark(scoreText, if (againScore != null) subScore else null)
                    // If the page has no marks and the sum is exactly 0, the score is cleared with
                    // null; otherwise the mapped `paperScore` is stored.
                    if (markView.markList.isEmpty() && score == 0.0) {
                        markVM.markScoreV2(null, false)
                    } else {
                        markVM.markScoreV2(paperScore, false)
                    }
                }
            }
    }

}
