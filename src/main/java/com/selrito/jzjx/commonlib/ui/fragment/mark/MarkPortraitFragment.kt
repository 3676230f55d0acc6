/*
 * Portrait marking screen that connects a pager of mark views (markContainer) to several Compose
 * regions: dialogs, title bar, two score-panel hosts, class and bind strips, and toolbox. Page
 * taps go through drawMark, which either places a tool stamp or erases via markTools, or adds a
 * signed quick score via markAnnotationScore. Score-panel buttons go through markingScoreFullZero
 * and markingScore. All shared state lives in the activity-scoped MarkVM (toolboxState,
 * internalState, paperState) and is read at the moment of each event. binding is lateinit and
 * assigned only in initView, so the observer in initData and both public getters need initView to
 * have run first.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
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
import com.selrito.jzjx.commonlib.databinding.FMarkPortraitBinding
import com.selrito.jzjx.commonlib.drive.mark.InputDialogIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.ui.base.BindingFragment
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkPagerAdapter
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkView
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class MarkPortraitFragment : BindingFragment() {
    private lateinit var binding: FMarkPortraitBinding
    /**
     * Scoped to the activity, so the score-panel composables below get this same instance through
     * viewModel(owner) with the activity as owner.
     */
    private val markVM: MarkVM by activityViewModels()

    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return FMarkPortraitBinding.inflate(inflater)
    }

    override fun initView() {
        // The cast holds because setViewBinding always inflates FMarkPortraitBinding.
        binding = viewBinding as FMarkPortraitBinding

        // Every tap on a page arrives here with the tapped MarkView and its coordinates; full,
        // zero and score clicks share the handlers the Compose score panels use.
        binding.markContainer.setOnTap { markView, x, y -> drawMark(markView, x, y) }
        binding.markContainer.setOnFullClick { markingScoreFullZero(true) }
        binding.markContainer.setOnZeroClick { markingScoreFullZero(false) }
        binding.markContainer.setOnScoreClick { markingScore(it) }
        binding.parentCompose.setContent {
            AppTheme(false) {
                LegacyMarkTagDialog()
                LegacyInputDialog {
                    // Whatever the input dialog returns is placed as a mark on the current page.
                    binding.markContainer.mark(it)
                }
            }
        }
        binding.markTitleCompose.setContent {
            AppTheme(false) {
                LegacyMarkTitle(Modifier, {
                    requireActivity().finish()
                }, {
                    markVM.driveUI(1)
                }, {
                    // Toggles between the recall page and the mark page, then clears the selected
                    // tool so the next tap on the new page does not stamp.
                    if (markVM.paperState.value?.isRecall == true) {
                        binding.markContainer.turnToMarkPage()
                    } else {
                        binding.markContainer.turnToRecallPage()
                    }
                    markVM.dispatchToolbox(ToolboxIntent.ClickTool(null))
                }, {
                    markVM.dispatchMark(MarkIntent.ShowTagPanel(true))
                })
            }
        }
        binding.scorePanelRight.setContent {
            val owner = LocalContext.current as ComponentActivity
            val vm: MarkVM = viewModel(owner)
            val internalState: LegacyMarkDriver.Internal by vm.internalState.collectAsState()
            if (internalState.panelPosition == 1) {
                MarkTheme(false) {
                    LegacyMarkScorePanel(Modifier, { markingScoreFullZero(true) }, { markingScoreFullZero(false) }, { markingScore(it) }, {
                        // Commits only when the pager is idle, so a score is never committed while
                        // a page is mid-swipe.
                        if (binding.markContainer.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                            markVM.commitScore(1)
                        }
                    })
                }
            }
        }
        binding.scorePanelDown.setContent {
            val owner = LocalContext.current as ComponentActivity
            val vm: MarkVM = viewModel(owner)
            val internalState: LegacyMarkDriver.Internal by vm.internalState.collectAsState()
            if (internalState.panelPosition == 0) {
                MarkTheme(false) {
                    LegacyMarkScorePanel(Modifier, { markingScoreFullZero(true) }, { markingScoreFullZero(false) }, { markingScore(it) }, {
                        if (binding.markContainer.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                            markVM.commitScore(1)
                        }
                    })
                }
            }
        }
        binding.bindCompose.setContent {
            val internalState: LegacyMarkDriver.Internal by markVM.internalState.collectAsState()
            AppTheme(false) {
                if (internalState.mode == 4) {
                    //班级
                    LegacyMarkClass(
                        Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                    )
                }
                // The bind strip is shown only when there is more than one bind state.
                if (markVM.bindStateList.size > 1) {
                    //装订
                    LegacyMarkBind(
                        Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                    )
                }

                // This sits in the composable body, so RefreshClass is dispatched again on every
                // recomposition of this content, not only once.
                markVM.dispatchMark(MarkIntent.RefreshClass)
            }
        }
        binding.toolboxCompose.setContent {
            AppTheme {
                LegacyMarkToolbox(Modifier
                    .navigationBarsPadding()
                    .fillMaxWidth()
                    .height(34.dp), { binding.markContainer.previousPage() }, { binding.markContainer.nextPage() }, { binding.markContainer.skip() })
            }
        }
    }

    override fun initData() {
        // Each event clears the score marks on the page now shown; if no mark view is current,
        // nothing happens.
        markVM.clearMarkingScoreEvent.observe(viewLifecycleOwner) {
            binding.markContainer.currentMarkView?.removeAllScore()
        }
    }

    private fun drawMark(markView: MarkView, x: Float, y: Float) {
        // A selected tool takes priority; with no tool, only markingType 0 reacts to taps.
        if (markVM.toolboxState.value.tool != null) {
            markTools(markView, x, y)
        } else {
            if (markVM.internalState.value.markingType == 0) {
                markView.tapOnAnnotation(x, y) {
                    // The DrawingMarking true/false pair brackets the score placement so the view
                    // model sees the drawing span.
                    markVM.dispatchMark(MarkIntent.DrawingMarking(true))
                    markAnnotationScore(markView, x, y)
                    markVM.dispatchMark(MarkIntent.DrawingMarking(false))
                }
            }
        }
    }

    private fun markTools(markView: MarkView, x: Float, y: Float) {
        // The stamp tools build an image drawable at the tap point, place it, and return early;
        // any other tool yields null and falls through to the second when.
        when (markVM.toolboxState.value.tool) {
            MarkTool.CORRECT -> {
                MarkDrawable.createResImage(R.drawable.img_mark_correct, x, y, 3)
            }

            MarkTool.HALF_CORRECT -> {
                MarkDrawable.createResImage(R.drawable.img_mark_correct_half, x, y, 4)
            }

            MarkTool.WRONG -> {
                MarkDrawable.createResImage(R.drawable.img_mark_wrong, x, y, 5)
            }

            else -> null
        }?.run {
            markView.mark(this)
            return
        }

        when (markVM.toolboxState.value.tool) {
            MarkTool.TEXT -> {
                // Opens the text dialog at the tap point, with font scale 2.0 when there is no
                // paper state.
                markVM.dispatchInput(InputDialogIntent.ShowInputDialog(true, markVM.paperState.value?.fontScale ?: 2.0, x, y))
            }

            MarkTool.ERASER -> {
                // The question score is recomputed from the remaining annotations only when both
                // flags passed back by removeMark are true.
                binding.markContainer.removeMark(x, y) { result, markModel ->
                    if (result && markModel) {
                        val scoreAnnotationList = markVM.paperState.value?.getScoreAnnotation(markVM.internalState.value.currentQuestionNum) ?: emptyList()
                        var scoreSum = 0.0
                        scoreAnnotationList.forEach {
                            scoreSum += it.score
                        }
                        // negative annotation sums count down from the question's total score
                        var sum = if (scoreSum > 0) {
                            scoreSum
                        } else if (scoreSum < 0) {
                            markVM.totalScore + scoreSum
                        } else {
                            0.0
                        }
                        // Wraps sum into 0..totalScore. With a total of 10 and a sum of 23, the
                        // loop goes 23, 13, 3. With a sum of -14, the start is -4, and one step
                        // gives 6. A sum of 0 breaks at once.
                        while (true) {
                            if (sum >= 0 && sum <= markVM.totalScore) break
                            if (scoreSum > 0) sum -= markVM.totalScore
                            if (scoreSum < 0) sum += markVM.totalScore
                        }
                        // If no score annotations are left, the score is cleared with null;
                        // otherwise the wrapped sum is sent.
                        if (scoreAnnotationList.isEmpty() && scoreSum == 0.0) {
                            markVM.markScoreV2(null)
                        } else {
                            markVM.markScoreV2(sum, false)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    private fun markingScoreFullZero(isFullScore: Boolean) {
        // Ignored while the pager scrolls, so the score cannot land on the wrong page.
        if (binding.markContainer.scrollState != ViewPager2.SCROLL_STATE_IDLE) return
        val score = if (isFullScore) markVM.totalScore else 0.0
        when (markVM.internalState.value.markingType) {
            0 -> {
                // With item scoring, only the current question's score marks are removed;
                // otherwise every score mark on the page is removed. The full or zero score is
                // then set.
                if (markVM.internalState.value.isItemScore) {
                    binding.markContainer.removeAllScore(markVM.internalState.value.currentQuestionNum)
                    markVM.markScoreV2(score)
                } else {
                    binding.markContainer.removeAllScore()
                    markVM.markScoreV2(score)
                }
            }

            2 -> {
                // In markingType 2, the score is set directly and no drawn marks are touched.
                markVM.markScoreV2(score)
            }

            else -> {}
        }
    }

    private fun markingScore(score: MarkingPanelEntity.ScoreEntity) {
        if (binding.markContainer.scrollState != ViewPager2.SCROLL_STATE_IDLE) return
        when (markVM.internalState.value.markingType) {
            0 -> {
                // In annotation mode, a panel score is only selected for later taps; clearing the
                // tool makes the next tap place that score instead of a stamp.
                markVM.dispatchMark(MarkIntent.ClickAnnotationScore(score))
                markVM.dispatchToolbox(ToolboxIntent.ClickTool(null))
            }

            2 -> {
                markVM.markScoreV2(score.score)
            }

            else -> {}
        }
    }

    private fun markAnnotationScore(markView: MarkView, x: Float, y: Float) {
        // Uses the first selected score entry; if none is selected, the tap does nothing.
        val checkedScore = markVM.scorePanelList.filterIsInstance<MarkingPanelEntity.ScoreEntity>().find { it.isSelected }
        checkedScore?.run {
            val markScoreStr: String
            val markInt: Double
            // The sign comes from isAnnotationPlus: for example, 2.5 in minus mode gives the label
            // "-2.5" and markInt -2.5.
            if (markVM.internalState.value.isAnnotationPlus) {
                markScoreStr = "+${score.scaleNumber(1)}"
                markInt = score
            } else {
                markScoreStr = "-${score.scaleNumber(1)}"
                markInt = -score
            }
            val drawable = MarkDrawable.createScoreText(markVM.internalState.value.currentQuestionNum, markScoreStr, markVM.paperState.value?.fontScale ?: 2.0, markInt, x, y)
            // If this returns non-null, mark receives markInt as its second argument; otherwise it
            // receives null.
            val repeatMark = markView.getMarkingScoreAgain(drawable)
            val scoreAnnotationList = markVM.paperState.value?.getScoreAnnotation(markVM.internalState.value.currentQuestionNum) ?: emptyList()
            var currentScore = 0.0//快速加分，已标注的分数
            scoreAnnotationList.forEach {
                currentScore += it.score
            }
            // The running total includes the new mark. For example, with a total of 10, existing
            // marks of +6 and +3 plus a new +2 make 11, which is rejected with a toast.
            currentScore += markInt

            // The accepted range is -totalScore..totalScore; anything outside it shows a toast and
            // draws nothing.
            if (currentScore > markVM.totalScore || currentScore < -markVM.totalScore) {
                when { //快速加分不能大于总分
                    currentScore < -markVM.totalScore -> {//当前分是负分，且绝对值小于总分，即现有的负分和当前标注分累加不能小于-题目分
                        ToastCompose.showShort(requireContext(), "分值不允许低于0分")
                    }

                    currentScore > markVM.totalScore -> {
                        ToastCompose.showShort(requireContext(), "分值不允许高于试题分数${markVM.totalScore.scaleNumber(1)}分")
                    }

                    else -> {}
                }
            } else {
                markView.mark(drawable, if (repeatMark != null) markInt else null)
                // A negative total counts down from the full score: with a total of 10, -3 becomes
                // 7.
                val realScore = if (currentScore > 0) {
                    currentScore
                } else if (currentScore < 0) {
                    markVM.totalScore + currentScore
                } else {
                    0.0
                }
                // An empty page with a net of zero clears the score instead of sending 0.
                if (markView.markList.isEmpty() && currentScore == 0.0) {
                    markVM.markScoreV2(null, false)
                } else {
                    markVM.markScoreV2(realScore, false)
                }
            }
        }
    }

    /**
     * Reads through binding, so it is usable only after initView has run.
     */
    val markPager: ViewPager2
        get() = binding.markContainer.pager

    val pagerAdapter: MarkPagerAdapter
        get() = binding.markContainer.pagerAdapter
}
