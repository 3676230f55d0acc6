/*
 * Renders the marking settings panel and its two question-reassignment dialogs, all driven by one
 * activity-scoped MarkVM. Each composable collects the view model's state flows and recomposes
 * from them. User actions never change local state: they are sent back through vm.dispatchSetting
 * as MarkSettingIntent values, and the new state comes back through the flows. The marking-type
 * value decides whether the panel-style, auto-commit and common-score sections are shown. The
 * question-number grid and its confirm and success dialogs are driven by legacyOptionalState.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScoreEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyOptionalQuEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity
import com.selrito.jzjx.commonlib.ui.marking.BgBlue as bgBlue
import com.selrito.jzjx.commonlib.ui.marking.DividerGray as dividerGray
import com.selrito.jzjx.commonlib.ui.marking.TextBlack as textBlack
import com.selrito.jzjx.commonlib.ui.marking.TextBlue as textBlue
import com.selrito.jzjx.commonlib.ui.marking.TextDef as textDef
import com.selrito.jzjx.commonlib.ui.marking.TextDisable as textDisable
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun LegacyMarkSettings(modifier: Modifier = Modifier) {

    // Passing the activity as the store owner gives every composable in this file the same MarkVM
    // instance. The cast throws if the hosting context is not a ComponentActivity.
    val vm = viewModel<MarkVM>(LocalContext.current as ComponentActivity)

    // Holds orientation, marking type, panel size, position and style, auto-commit, role and the
    // test-mark flag. Each emission recomposes the sections that read it.
    val state by vm.internalState.collectAsState()

    // Supplies quList, which decides below whether the question-number section is shown at all.
    val optionalState by vm.legacyOptionalState.collectAsState()

    // Read only by the debug auto-mode switch.
    val debugState by vm.legacyDebugState.collectAsState()

    // The scroll state is remembered, so the scroll position survives recomposition. It lives
    // inside this Column only, which keeps the dialogs out of the scrolled content.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {

        val configuration = LocalConfiguration.current

        // The 4 dp top gap is added only in portrait; landscape starts the first row flush with
        // the top.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Spacer(Modifier.height(4.dp))
        }

        // Each onClick lambda is wrapped in remember(vm), so it keeps the same identity across
        // recompositions. LegacyMarkOption keys its own remember on onClick, so a new lambda on
        // every pass would rebuild every button's handler.
        LegacyMarkOption(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White)
                .padding(horizontal = 12.dp),
            title = "屏幕模式",
            selectedID = state.orientation,
            optionList = vm.optionOrientationList,
            onClick = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.SwitchOrientation(it.optionID)) } }
        )

        HorizontalDivider(color = dividerGray)

        // Its selected ID also controls the AnimatedVisibility section further down, so switching
        // options here shows or hides that section.
        LegacyMarkOption(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White)
                .padding(horizontal = 12.dp),
            title = "给分方式",
            selectedID = state.markingType,
            optionList = vm.optionMarkTypeList,
            onClick = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.SwitchMarkingType(it.optionID)) } }
        )

        HorizontalDivider(color = dividerGray)

        LegacyMarkOption(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White)
                .padding(horizontal = 12.dp),
            title = "给分面板规格",
            selectedID = state.panelSize,
            optionList = vm.panelSizeList,
            onClick = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.ClickPanelSize(it.optionID)) } }
        )

        HorizontalDivider(color = dividerGray)

        LegacyMarkOption(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White)
                .padding(horizontal = 12.dp),
            title = "给分面板位置",
            selectedID = state.panelPosition,
            optionList = vm.panelPositionList,
            onClick = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.ClickPanelPosition(it.optionID)) } }
        )

        HorizontalDivider(color = dividerGray)

        // This row exists only in debug builds. The Switch is fully controlled: it shows
        // debugState.isAutoMode and changes only after the dispatched AutoMode intent updates that
        // flow.
        if (ClientUtil.isDebug) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "自动阅卷（测试用）",
                    color = textBlack,
                    fontSize = 14.sp
                )
                Spacer(Modifier.weight(1f))
                Switch(
                    checked = debugState.isAutoMode,
                    onCheckedChange = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.AutoMode(it)) } }
                )
            }
            HorizontalDivider(color = dividerGray)
        }

        // The panel-style, auto-commit and common-score rows are shown only while markingType is
        // 2, and they animate in and out when it changes to or from that value.
        AnimatedVisibility((state.markingType == 2)) {
            Column {
                LegacyMarkOption(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(Color.White)
                        .padding(horizontal = 12.dp),
                    title = "给分面板",
                    selectedID = state.panelStyle,
                    optionList = vm.panelStyleList,
                    onClick = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.ClickPanelStyle(it.optionID)) } }
                )

                HorizontalDivider(color = dividerGray)

                // The image switch holds no state of its own, so it flips only when
                // state.isAutoCommit is updated by the view model.
                LegacyMarkOptionSwitch(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(Color.White)
                        .padding(horizontal = 12.dp),
                    title = "自动提交",
                    status = state.isAutoCommit,
                    onSwitch = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.SwitchIsAutoCommit(it)) } }
                )

                HorizontalDivider(color = dividerGray)

                CommonScores(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                )
            }
        }

        // All three conditions must hold. For example, a quList of one entry, role 4 or a
        // test-mark session hides the whole section.
        if (optionalState.quList.size >= 2 && state.role != 4 && !state.isTestMark) {
            OptionalQus(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            )
        }

        Spacer(Modifier.height(16.dp))
    }

    // Both dialogs sit outside the scrolling Column. Each shows itself only when its own flag in
    // legacyOptionalState is set, so calling them on every pass adds nothing when the flags are
    // off.
    OptionalDialog()
    OptionalQuSuccessDialog()
}

/**
 * Lays out vm.commonScoreList in order. A Title entry adds a heading with the formatted question
 * number, and a Score entry adds a wrapping row of score chips under it.
 */
@Composable
private fun CommonScores(modifier: Modifier = Modifier) {

    val vm = viewModel<MarkVM>(LocalContext.current as ComponentActivity)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The list is read straight from the view model rather than through a collected flow.
        vm.commonScoreList.forEach { scoreEntity ->
            when (scoreEntity) {
                is LegacyCommonScoreEntity.Title -> Text(
                    text = "${scoreEntity.title.displayQuNumber()}常用分值",
                    modifier = Modifier.padding(top = 16.dp),
                    fontSize = 14.sp
                )

                is LegacyCommonScoreEntity.Score -> FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    scoreEntity.scoreList.forEach {
                        // A selected chip is filled with the primary colour and has white text. An
                        // unselected chip keeps a transparent fill and uses fontContentColor for
                        // its border and text. The 30 dp minimum width keeps short scores from
                        // making narrow chips.
                        Text(
                            text = it.score.scaleNumber(1),
                            modifier = Modifier
                                .widthIn(min = 30.dp)
                                .background(
                                    if (it.isSelected) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        Color.Unspecified
                                    },
                                    RoundedCornerShape(4.dp)
                                )
                                .border(
                                    0.5.dp,
                                    if (it.isSelected) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        fontContentColor
                                    },
                                    RoundedCornerShape(4.dp)
                                )
                                .clickable(vm, scoreEntity, it)
                                .padding(vertical = 4.dp),
                            color = if (it.isSelected) {
                                Color.White
                            } else {
                                fontContentColor
                            },
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the question numbers from legacyOptionalState as a wrapping grid. Depending on the current
 * question, the grid is either entirely inert or lets the user pick a different number, which is
 * passed on to the view model.
 */
@Composable
private fun OptionalQus(modifier: Modifier = Modifier) {

    val vm = viewModel<MarkVM>(LocalContext.current as ComponentActivity)

    val state by vm.legacyOptionalState.collectAsState()

    // 题号按钮共用一个上次点击时间
    val lastClickTime = remember { mutableLongStateOf(0L) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = "题号纠错",
            modifier = Modifier.padding(top = 16.dp),
            color = fontTitleColor,
            fontSize = 14.sp
        )

        // Read here and not used by the grid below.
        val context = LocalContext.current

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            state.quList.forEach {
                // When the current question's isRemark is 1, every item is drawn disabled with a
                // grey border and gets no click handler. A null currentQuestion falls through to
                // the clickable branch.
                if (vm.currentQuestion?.isRemark == 1) {
                    OptionalQuItem(
                        modifier = Modifier
                            .sizeIn(minWidth = 30.dp)
                            .border(
                                0.5.dp,
                                Color(0xFFD1CACA),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(4.dp),
                        entity = it,
                        enabled = false
                    )
                } else {
                    // The item that is already selected is disabled and has a grey border, so it
                    // cannot be re-chosen. Every other item routes its click through
                    // ClickOptionalQuAction with the item as the payload.
                    OptionalQuItem(
                        modifier = Modifier
                            .sizeIn(minWidth = 30.dp)
                            .border(
                                0.5.dp,
                                if (it.isSelected) Color(0xFFD1CACA) else fontContentColor,
                                RoundedCornerShape(4.dp)
                            )
                            .padding(4.dp)
                            .clickNoRipple(onClick = ClickOptionalQuAction(lastClickTime, 800L, vm, it)),
                        entity = it,
                        enabled = !it.isSelected
                    )
                }
            }
        }
    }
}

/**
 * Draws one question number centred in a box. Only the text colour follows enabled; the border and
 * any click handling come from the modifier the caller passes in.
 */
@Composable
private fun OptionalQuItem(
    modifier: Modifier = Modifier,
    entity: LegacyOptionalQuEntity,
    enabled: Boolean
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(
            text = entity.questionNum,
            color = if (enabled) fontContentColor else Color(0xFFD1CACA),
            fontSize = 12.sp
        )
    }
}

/**
 * Draws a labelled row of option buttons with the title on the left. The weighted spacer pushes
 * the buttons to the right edge. A button is marked selected when its optionID equals selectedID.
 */
@Composable
private fun LegacyMarkOption(
    modifier: Modifier = Modifier,
    title: String,
    selectedID: Int?,
    optionList: List<MarkingSettingEntity.Option>,
    onClick: (MarkingSettingEntity.Option) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = textBlack,
            fontSize = 14.sp
        )
        Spacer(Modifier.weight(1f))
        optionList.forEach {
            // The remembered wrapper calls onClick only for an enabled option, so clicks on
            // disabled options never reach the view model.
            LegacyMarkOptionButton(
                entity = it,
                isSelected = selectedID == it.optionID,
                onClick = remember(it, onClick) { { if (it.isEnabled) onClick(it) } }
            )
        }
    }
}

/**
 * Draws a title with an image toggle. Tapping the image sends the opposite of status: it sends
 * false when status is true, and true when status is false.
 */
@Composable
private fun LegacyMarkOptionSwitch(
    modifier: Modifier = Modifier,
    title: String,
    status: Boolean,
    onSwitch: (Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = textBlack,
            fontSize = 14.sp
        )
        Spacer(Modifier.weight(1f))
        // The drawable is picked from status only, so the picture follows whatever the caller
        // passes in. FillWidth scales the image to the fixed 40 dp width.
        Image(
            painter = painterResource(
                id = if (status) {
                    R.drawable.img_switch_on
                } else {
                    R.drawable.img_switch_off
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .width(40.dp)
                .clickNoRipple(onClick = { onSwitch(!status) }),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Draws one option chip. Its colours come from isEnabled and isSelected, and its size and click
 * style depend on the screen orientation.
 */
@Composable
private fun LegacyMarkOptionButton(
    entity: MarkingSettingEntity.Option,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The text colour is also used as the border colour below, so a disabled chip gets a
    // textDisable border as well as textDisable text, whether or not it is selected.
    val textColor = if (entity.isEnabled) {
        if (isSelected) {
            textBlue
        } else {
            textDef
        }
    } else {
        textDisable
    }
    // Only an enabled and selected chip gets the bgBlue fill. A disabled chip stays unfilled even
    // when its ID matches selectedID.
    val bgColor = if (!entity.isEnabled) {
        Color.Unspecified
    } else if (isSelected) {
        bgBlue
    } else {
        Color.Unspecified
    }

    val configuration = LocalConfiguration.current


    // Landscape chips are wider (86 dp against 70 dp) and use 13 sp text. They also use
    // clickNoRipple instead of clickable, and they do not remember their click lambda.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Box(
            modifier = Modifier.size(86.dp, 26.dp)
                .background(color = bgColor, shape = RoundedCornerShape(4.dp))
                .border(0.5.dp, textColor, RoundedCornerShape(4.dp))
                .clickNoRipple(onClick = { if (entity.isEnabled) onClick() }),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = entity.label,
                modifier = Modifier.align(Alignment.Center),
                color = textColor,
                fontSize = 13.sp
            )
        }
    } else {
        // In portrait the click lambda is remembered with entity and onClick as keys. The
        // isEnabled check is repeated here, so a disabled chip ignores taps even if the caller's
        // handler does not check it.
        Box(
            modifier = Modifier.size(70.dp, 26.dp)
                .background(color = bgColor, shape = RoundedCornerShape(4.dp))
                .border(0.5.dp, textColor, RoundedCornerShape(4.dp))
                .clickable(onClick = remember(entity, onClick) { { if (entity.isEnabled) onClick() } })
                .clip(RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = entity.label,
                color = textColor,
                modifier = Modifier.align(alignment = Alignment.Center),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Asks the user to confirm reassigning the marked item to state.dialogQuestionNum. It is shown
 * while isShowConfirmDialog is set, and it swaps its buttons for a processing line while a request
 * is loading.
 */
@Composable
private fun OptionalDialog() {

    val vm = viewModel<MarkVM>(LocalContext.current as ComponentActivity)

    val state by vm.legacyOptionalState.collectAsState()

    if (state.isShowConfirmDialog) {
        // While loadingState is LOADING, back presses and taps outside the dialog do not dismiss
        // it. Once loading ends, either one dispatches ShowOptionalQuDialog(false).
        val canClose = state.loadingState != LoadingState.LOADING
        Dialog(
            onDismissRequest = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.ShowOptionalQuDialog(false)) } },
            properties = DialogProperties(
                dismissOnBackPress = canClose,
                dismissOnClickOutside = canClose
            )
        ) {
            Column(
                modifier = Modifier
                    .width(240.dp)
                    .background(Color.White, shape = RoundedCornerShape(16.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Only the question number is styled with the primary colour; the text before and
                // after it keeps fontTitleColor.
                Text(
                    text = buildAnnotatedString {
                        append("确定将正确涂抹项，重新指定为：")
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            append(state.dialogQuestionNum)
                        }
                        append(" 吗？")
                    },
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                // The processing line replaces both buttons. Its modifier chain ends with whatever
                // Modifier.invoke() returns inside a ShowQuDialogAltModifier built with the view
                // model and 300.
                if (state.loadingState == LoadingState.LOADING) {
                    Text(
                        text = "正在处理...",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .then(with(ShowQuDialogAltModifier(true, null, null, vm, 300L)) { Modifier.invoke() }),
                        color = fontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Cancel and confirm each take half of the row's width. Each finishes its
                        // modifier chain the same way, through the object given to with, and the
                        // two objects are built with the values 500 and 1000.
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .weight(1f)
                                .background(whiteF7, shape = CircleShape)
                                .padding(vertical = 8.dp)
                                .then(with(ShowQuDialogModifier(true, null, null, vm, 500L)) { Modifier.invoke() }),
                            color = fontContentColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "确定",
                            modifier = Modifier
                                .weight(1f)
                                .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                                .padding(vertical = 8.dp)
                                .then(with(ConfirmQuModifier(true, null, null, vm, 1000L)) { Modifier.invoke() }),
                            color = Color.White,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a message after a question has been reassigned. It appears while isShowSuccessDialog is
 * set and uses the default dialog properties, so a back press or an outside tap can dismiss it.
 */
@Composable
private fun OptionalQuSuccessDialog() {

    val vm = viewModel<MarkVM>(LocalContext.current as ComponentActivity)

    val state by vm.legacyOptionalState.collectAsState()

    if (state.isShowSuccessDialog) {
        // This sends the same ShowOptionalQuDialog(false) intent as the confirm dialog's dismiss
        // request.
        Dialog(onDismissRequest = remember(vm) { { vm.dispatchSetting(MarkSettingIntent.ShowOptionalQuDialog(false)) } }) {
            Column(
                modifier = Modifier
                    .width(240.dp)
                    .background(Color.White, shape = RoundedCornerShape(16.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                Text(
                    text = "当前试题已被收回，并将重新派发给新的题号。",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                // The single full-width button ends its modifier chain with Modifier.invoke()
                // inside a CloseQuDialogModifier built with the view model and 500.
                Text(
                    text = "确定",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                        .padding(vertical = 8.dp)
                        .then(with(CloseQuDialogModifier(true, null, null, vm, 500L)) { Modifier.invoke() }),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
