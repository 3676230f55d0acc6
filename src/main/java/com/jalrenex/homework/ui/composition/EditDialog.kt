/*
 * Builds a bottom-sheet editor for a composition's grade and comment. It reads every value from
 * the object supplied by LocalCompositionDetailVM and sends each user edit back as a
 * CompositionIntent through its dispatch method. EditDialog draws the sheet frame, title, comment
 * field and confirm button, and chooses ScoreEdit or LevelEdit from state.scoreMode. Those two
 * draw one ScoreItem or LevelItem for each entry in the view model's lists. No edit value is held
 * locally: each text field shows a value from editState and only changes once a dispatched intent
 * updates that state, so input rejected by a length check never appears on screen.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.CompositionIntent
import com.jalrenex.homework.entity.composite.CompositeEditLevelEntity
import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity
import com.jalrenex.homework.vm.LocalCompositionDetailVM
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * Entry composable for the sheet. Whether the sheet is visible is controlled entirely by
 * editState.isShow; closing it from any path sends ShowEdit(false) rather than hiding it locally.
 */
@Composable
fun EditDialog() {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    // Window height arrives in pixels and is converted to dp before scaling. For example, 2000 px
    // at density 2.5 gives 800 dp, times 0.8 gives 640 dp. That value then caps the height of the
    // scrolling content, not the sheet's width.
    val windowHeight = LocalWindowInfo.current.containerSize.height
    val sheetWidth = with(density) { windowHeight.toDp() * 0.8f }

    val vm = LocalCompositionDetailVM.current
    // Two separate flows are collected here. internalState is used only for scoreMode, while
    // editState supplies visibility, comment text and the totals shown in the children.
    val state by vm.internalState.collectAsState()
    val editState by vm.editState.collectAsState()

    // Dismissing by the dialog's own gesture and pressing the close icon dispatch the same intent,
    // so the view model sees one kind of close event.
    BottomDialog(
        isShow = editState.isShow,
        onDismiss = { vm.dispatch(CompositionIntent.ShowEdit(false)) }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp)
                )
                .pointerInput(Unit) {
                    // A tap on any blank part of the sheet hides the soft keyboard and drops
                    // focus, so the comment or score field stops editing.
                    detectTapGestures {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                }
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 16.dp, 16.dp, 0.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "修改",
                    style = MaterialTheme.typography.titleMedium
                )
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(16.dp)
                        .clickIntervalNoRipple(800) { vm.dispatch(CompositionIntent.ShowEdit(false)) },
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The editable area scrolls within the capped height, so a long score or level list
            // cannot push the divider and confirm button off screen. The section below is
            // ScoreEdit only when scoreMode is exactly 1; any other value, including 0, shows
            // LevelEdit.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = sheetWidth)
                    .pointerInput(Unit) {
                        // The same keyboard-hiding tap handler is repeated on the scrolling column
                        // and the heading below, so taps that land on those children also end
                        // editing.
                        detectTapGestures {
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    }
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                // 成绩编辑区
                if (state.scoreMode == 1) ScoreEdit()
                else LevelEdit()

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp, 0.dp)
                        .pointerInput(Unit) {
                            detectTapGestures {
                                keyboardController?.hide()
                                focusManager.clearFocus()
                            }
                        },
                    text = "点评",
                    style = MaterialTheme.typography.titleMedium
                )

                // Edits are forwarded only while shorter than 500 characters. A 499-character text
                // is dispatched, but a 500-character one is dropped and the field keeps its
                // previous value from editState.
                CustomTextField(
                    modifier = Modifier
                        .padding(16.dp, 0.dp)
                        .fillMaxWidth()
                        .heightIn(min = 168.dp)
                        .background(
                            color = WhiteF5,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    value = editState.inputComment,
                    onValueChange = {
                        if (it.length < 500) vm.dispatch(CompositionIntent.InputComment(it))
                    },
                    placeholder = "请输入点评",
                    fontSize = 14.sp,
                    singleLine = false,
                    contentPadding = PaddingValues(8.dp),
                    verticalAlignment = Alignment.Top,
                    textStyle = MaterialTheme.typography.titleSmall.copy(lineHeight = 28.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default)
                )

                // An empty Spacer still takes part in spacedBy(16.dp), so it adds one more 16 dp
                // gap below the comment field before the divider.
                Spacer(modifier = Modifier)
            }
            HorizontalDivider(
                thickness = 0.5f.dp,
                color = ColorLine
            )
            // The confirm button dispatches the same ShowEdit(false) as the close icon. The outer
            // padding sits outside the circular background and the vertical padding inside it, so
            // the pill is inset 16 dp from the sheet edges.
            Text(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = CircleShape
                    )
                    .padding(vertical = 8.dp)
                    .clickIntervalNoRipple(800) { vm.dispatch(CompositionIntent.ShowEdit(false)) },
                text = "确定",
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Score-mode editor: an overall score field with its total, followed by one ScoreItem row for each
 * entry in editScoreList. That list is read straight from the view model rather than from
 * collected state.
 */
@Composable
private fun ScoreEdit() {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val vm = LocalCompositionDetailVM.current
    val editState by vm.editState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 0.dp)
            .pointerInput(Unit) {
                // onPress fires as soon as a finger touches down, so the keyboard hides before the
                // gesture completes, unlike the tap handlers in EditDialog.
                detectTapGestures(onPress = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                })
            },
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights split the width left over after the fixed 140 dp field and the spacing
            // in a 10:4 ratio between this label and the total on the right.
            Text(
                modifier = Modifier.weight(10f),
                text = "得分",
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis
            )

            // The overall score accepts at most 6 characters. "123.45" is dispatched, but
            // "123.456" is dropped. The Decimal keyboard only limits which keys are offered, so
            // the text itself is not checked as a number here.
            CustomTextField(
                modifier = Modifier
                    .size(140.dp, 38.dp)
                    .background(
                        color = Color(0xFFFAFAFA),
                        shape = CircleShape
                    ),
                value = editState.inputScore,
                onValueChange = {
                    if (it.length <= 6) vm.dispatch(CompositionIntent.InputScore(it))
                },
                maxLines = 1,
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal
                )
            )

            // Shows the overall total after a slash, formatted by scaleNumber, while each
            // ScoreItem prints its own totalScore as is.
            Text(
                modifier = Modifier.weight(4f),
                text = "/${editState.totalScore.scaleNumber()}分",
                style = MaterialTheme.typography.titleSmall,
                textAlign = TextAlign.End
            )
        }
        // Each row reports changes by its titleID, and the view model is expected to apply plus,
        // minus and typed values to the matching entry.
        vm.editScoreList.forEach {
            ScoreItem(
                it,
                onPlus = { id -> vm.dispatch(CompositionIntent.ScorePlus(id)) },
                onMinus = { id -> vm.dispatch(CompositionIntent.ScoreMinus(id)) },
                onChange = { id, value ->
                    vm.dispatch(CompositionIntent.InputTitleScore(id, value))
                }
            )
        }
    }
}

/**
 * One row of the score list: title, minus button, editable score, plus button and the item's
 * total. The row only reports item.titleID through the callbacks and never changes the item
 * itself.
 */
@Composable
private fun ScoreItem(
    item: CompositeEditScoreEntity,
    onPlus: (Int) -> Unit,
    onMinus: (Int) -> Unit,
    onChange: (Int, String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(5f),
            text = item.title,
            style = MaterialTheme.typography.titleSmall,
            overflow = TextOverflow.Ellipsis
        )

        Row(
            modifier = Modifier.height(38.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The percent corner sizes round only the left end (top-start and bottom-start), so
            // the minus button, field and plus button read as one pill-shaped stepper.
            Icon(
                modifier = Modifier
                    .size(45.dp, 38.dp)
                    .background(
                        color = Color(0xFFF4F4F4),
                        shape = RoundedCornerShape(100, 0, 0, 100)
                    )
                    .padding(8.dp)
                    .clickNoRipple { onMinus(item.titleID) },
                painter = painterResource(R.drawable.ic_num_minus),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )

            // The field sits in a fixed 60 dp box that fills the 38 dp row height, keeping the
            // stepper the same width whatever value is shown.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(60.dp)
                    .background(Color(0xFFFAFAFA)),
                contentAlignment = Alignment.Center
            ) {
                // A typed score is forwarded only up to 4 characters. "12.5" passes, but "12.55"
                // is dropped, so the shown value stays whatever the view model last stored in
                // item.score.
                CustomTextFieldV2(
                    modifier = Modifier.fillMaxWidth(),
                    value = item.score,
                    onValueChange = { if (it.length <= 4) onChange(item.titleID, it) },
                    aliment = Alignment.Center,
                    maxLines = 1,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal
                    ),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Center
                    )
                )
            }

            // Mirrors the minus button with rounding on the right end (top-end and bottom-end)
            // only.
            Icon(
                modifier = Modifier
                    .size(45.dp, 38.dp)
                    .background(
                        color = Color(0xFFF4F4F4),
                        shape = RoundedCornerShape(0, 100, 100, 0)
                    )
                    .padding(8.dp)
                    .clickNoRipple { onPlus(item.titleID) },
                painter = painterResource(R.drawable.ic_num_plus),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // With weight 5 on the title and 2 here, the width left after the fixed stepper and
        // spacing is shared 5:2.
        Text(
            modifier = Modifier.weight(2f),
            text = "/${item.totalScore}分",
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.End
        )
    }
}

/**
 * Level-mode editor: shows the overall level, then one LevelItem for each entry in editLevelList.
 * Each choice is sent as LevelChange with the item's titleID.
 */
@Composable
private fun LevelEdit() {
    val vm = LocalCompositionDetailVM.current
    val editState by vm.editState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The overall label comes from the first element of the pair returned by
            // CompositeUtil.getLevel for editState.totalLevelScore.
            Text(
                text = "等级：${CompositeUtil.getLevel(editState.totalLevelScore).first}",
                style = MaterialTheme.typography.titleMedium
            )
            // The icon dispatches ShowEdit(true), which is the same intent that makes this sheet
            // visible.
            Icon(
                modifier = Modifier
                    .size(16.dp)
                    .clickIntervalNoRipple(800) {
                        vm.dispatch(CompositionIntent.ShowEdit(true))
                    },
                painter = painterResource(R.drawable.ic_mark_info),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
        vm.editLevelList.forEach {
            LevelItem(it) { id, value ->
                vm.dispatch(CompositionIntent.LevelChange(id, value))
            }
        }
    }
}

/**
 * Draws one criterion's title above a row of level choices taken from originLevelList. It reads
 * the view model only for that shared list.
 */
@Composable
private fun LevelItem(
    item: CompositeEditLevelEntity,
    onChange: (Int, String) -> Unit
) {
    val vm = LocalCompositionDetailVM.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {

        Text(
            text = item.title,
            style = MaterialTheme.typography.titleSmall
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every item offers the same choices in the same order. For example, with choices A, B
            // and C and item.level equal to B, B is drawn filled, and A and C are drawn grey and
            // tappable.
            vm.originLevelList.forEach {
                // The selected level has no click handler, so tapping it again dispatches nothing.
                // A match requires an exact string equality with item.level, so if no choice
                // matches, all of them stay grey and tappable.
                if (it == item.level) {
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(MaterialTheme.colorScheme.primary, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = it,
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                } else {
                    // Tapping an unselected level reports this item's titleID with that level
                    // string. The row only changes once the view model updates item.level.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(color = WhiteF5, shape = CircleShape)
                            .clickIntervalNoRipple(200) { onChange(item.titleID, it) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = it, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
    }
}
