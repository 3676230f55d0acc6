/*
 * Renders an editor for an AI rate range, an option count and a score step, as a right-side panel
 * over a dimmed backdrop on tablets or as a full page under a title bar on phones. Editable local
 * copies are seeded once from settingState and questionState, and each selector callback clears
 * its expanded flag before storing the new value. Every exit (backdrop tap, title bar back, reset
 * and the system back key while isShow is true) runs the one backAction. That action reports the
 * edited values through onConfirm and then calls onClose, but only when no selector is expanded.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.TitleBar

// 设置遮罩的内容：平板为右侧面板，手机为整页
@Composable
fun SettingMaskContent(
    animatedVisibilityScope: AnimatedVisibilityScope,
    isTablet: Boolean,
    modifier: Modifier,
    settingState: State<SettingMaskState>,
    questionState: State<QuestionState>,
    onClose: () -> Unit,
    onConfirm: (ClosedFloatingPointRange<Float>, Int, Double) -> Unit,
) {
    // 创建可修改的状态用于编辑
    val rangeState = remember {
        // remember has no keys, so the range is read from settingState on first composition only;
        // later changes to minAiRate or maxAiRate do not reset this edit copy while the composable
        // stays composed.
        mutableStateOf(settingState.value.minAiRate..settingState.value.maxAiRate)
    }

    // 如果 optionCount 为 null，则尝试从 currentQuestion 获取
    val countState = remember {
        // The fallback order is the state's optionCount, then the current question's optionCount,
        // then 4; for example, when both are null the count starts at 4.
        mutableIntStateOf(
            questionState.value.optionCount
                ?: questionState.value.currentQuestion?.optionCount ?: 4
        )
    }

    // 初始化 stepState 的逻辑：
    // - scoreMode == 0 时默认使用 10
    // - fullScore == 0.5 时默认使用 0.5
    // - 其他情况默认使用 1.0
    val stepState = remember {
        // An explicit step in questionState wins in every branch, and the question only picks the
        // default. For example, with step null, scoreMode 0 gives 10.0, scoreMode 1 with fullScore
        // 0.5 gives 0.5, and no current question gives 1.0. The scoreMode check runs first, so
        // scoreMode 0 with fullScore 0.5 still gives 10.0.
        val initialStep = questionState.value.currentQuestion?.let { question ->
            when {
                question.scoreMode == 0 -> questionState.value.step ?: 10.0
                question.fullScore == 0.5 -> questionState.value.step ?: 0.5
                else -> questionState.value.step ?: 1.0
            }
        } ?: questionState.value.step ?: 1.0
        mutableDoubleStateOf(initialStep)
    }

    // 跟踪选择器组件的展开状态
    val rangeExpandedState = remember { mutableStateOf(false) }
    // While any of these three flags is true, backAction does nothing, so closing is blocked; the
    // change callbacks in this composable only ever clear them.
    val countExpandedState = remember { mutableStateOf(false) }
    val stepExpandedState = remember { mutableStateOf(false) }

    // 定义返回事件处理函数
    val backAction = remember {
        // The remembered lambda reads the states when it is called, not when it is built, so it
        // always confirms the latest edits. onConfirm runs before onClose so that the values are
        // delivered before the mask is dismissed.
        mutableStateOf<() -> Unit> {
            // 默认操作：关闭页面并应用更改
            if (!rangeExpandedState.value && !countExpandedState.value && !stepExpandedState.value) {
                val range = rangeState.value
                val count = countState.value
                val step = stepState.value
                onConfirm(range, count, step)
                onClose()
            }
        }
    }

    // All remembered state is created above this branch, so edits are kept if isTablet flips
    // between compositions.
    if (isTablet) {
        // 平板模式
        Box(
            modifier = modifier,
        ) {
            // 遮罩层
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f)),
            )

            // 内容层
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // 占位空间，点击可关闭页面
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .fastClick(enableLog = true, timeoutMillis = 800L) {
                            // The backdrop left of the panel acts as a close target, with click
                            // handling delegated to fastClick using an 800 ms timeout.
                            backAction.value.invoke()
                        }
                )
                // 设置内容区域
                val range = rangeState.value
                // Reading the state values here makes SettingContent recompose whenever any edited
                // value changes.
                val count = countState.value
                val step = stepState.value

                // The flag is cleared before the value is stored, so a back press after a pick is
                // no longer blocked by an open selector.
                val onRangeChange: (ClosedFloatingPointRange<Float>) -> Unit = { newRange ->
                    rangeExpandedState.value = false
                    rangeState.value = newRange
                }

                val onCountChange: (Int) -> Unit = { newCount ->
                    countExpandedState.value = false
                    countState.value = newCount
                }

                val onStepChange: (Double) -> Unit = { newStep ->
                    stepExpandedState.value = false
                    stepState.value = newStep
                }

                // 重置设置的回调
                val onReset: () -> Unit = {
                    // 调用 backAction 中的默认行为
                    backAction.value.invoke()
                }

                // The panel has a fixed width of 410 dp, and the weighted spacer takes the rest of
                // the row's width.
                SettingContent(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(410.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        )
                        .padding(16.dp),
                    range = range,
                    count = count,
                    step = step,
                    onRangeChange = onRangeChange,
                    onCountChange = onCountChange,
                    onStepChange = onStepChange,
                    onReset = onReset
                )
            }
        }
    } else {
        // 手机模式
        Column(
            modifier = modifier
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 顶部标题栏
            TitleBar(title = "设置", onBack = { backAction.value.invoke() })

            // 设置内容区域
            val range = rangeState.value
            val count = countState.value
            val step = stepState.value

            // On phones, reset also runs backAction, so it confirms the current edits and closes
            // rather than restoring defaults, the same as the tablet layout.
            SettingContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                range = range,
                count = count,
                step = step,
                onRangeChange = { newRange ->
                    // 首先关闭展开的下拉列表
                    rangeExpandedState.value = false
                    // 然后更新状态
                    rangeState.value = newRange
                },
                onCountChange = { newCount ->
                    // 首先关闭展开的下拉列表
                    countExpandedState.value = false
                    // 然后更新状态
                    countState.value = newCount
                },
                onStepChange = { newStep ->
                    // 首先关闭展开的下拉列表
                    stepExpandedState.value = false
                    // 然后更新状态
                    stepState.value = newStep
                },
                onReset = {
                    // 调用 backAction 中的默认行为
                    backAction.value.invoke()
                })
        }
    }

    // 添加一个 BackHandler 来处理返回键事件
    BackHandler(enabled = settingState.value.isShow, onBack = { backAction.value.invoke() })
}
