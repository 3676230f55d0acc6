/*
 * Shows a bottom-sheet dialog for editing either per-item scores or per-item levels, plus a
 * free-text comment, and then submitting the edit. State comes from the view model in
 * LocalCompositePdfVM. It exposes editState (visibility, inputs, totals, loading) and
 * internalState (scoreMode), and every user action is sent as a CompositePdfIntent instead of
 * changing local state. EditPdfDialog builds the frame and picks ScoreEdit or LevelEdit from
 * scoreMode. ScoreEdit draws one ScoreItem per vm.editScoreList entry, and LevelEdit draws one
 * LevelItem per vm.editLevelList entry, with level choices taken from vm.originLevelList. Because
 * the child composables read the view model from the composition local themselves, they must be
 * composed under a provider of LocalCompositePdfVM.
 */
package com.jalrenex.homework.ui.composition

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.entity.composite.CompositeEditLevelEntity
import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity
import com.jalrenex.homework.vm.composite.LocalCompositePdfVM
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * Visibility is owned by the view model: the dialog shows while editState.isShow is true, and both
 * dismissing and the close icon dispatch ShowEdit(false) rather than hiding anything locally.
 */
@Composable
fun EditPdfDialog() {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    val activity = LocalActivity.current
    // containerSize is in pixels, so it is converted to dp before taking 80%; for example, 2000 px
    // at density 2.5 gives 800 dp, which caps the scrolling area at 640 dp.
    val scrollHeight = with(density) { windowInfo.containerSize.height.toDp() } * 0.8f
    val vm = LocalCompositePdfVM.current
    // internalState is read here only for scoreMode, which decides which editor is shown below.
    val internalS = vm.internalState.collectAsState()
    val editState = vm.editState.collectAsState()
    val isShow = editState.value.isShow
    BottomDialog(
        isShow,
        onDismiss = { vm.dispatch(CompositePdfIntent.ShowEdit(false)) },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                )
                // A press outside the inputs hides the keyboard and drops focus
                .pointerInput(Unit) {
                    detectTapGestures(
                        onPress = {
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    )
                },
        ) {
            // The Box's TopStart alignment is overridden by each child's align modifier, so the
            // title sits centred and the close icon sits at the end of the same row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "修改",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.align(Alignment.Center),
                )
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(16.dp)
                        .clickInterval {
                            // Dispatches the same intent as onDismiss, so closing by icon and
                            // closing by dismiss take one path through the view model.
                            vm.dispatch(CompositePdfIntent.ShowEdit(false))
                        },
                    tint = Color.Unspecified
                )
            }
            Spacer(Modifier.height(16.dp))
            // Capping this column at scrollHeight keeps the divider and the confirm button below
            // it on screen however long the score or level list grows; only this middle section
            // scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = scrollHeight)
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onPress = {
                                keyboardController?.hide()
                                focusManager.clearFocus()
                            }
                        )
                    }
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Only a scoreMode of exactly 1 shows score editing; any other value, including 0,
                // falls back to level editing.
                if (internalS.value.scoreMode == 1) {
                    ScoreEdit()
                } else {
                    LevelEdit()
                }
                Text(
                    "点评",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .pointerInput(Unit) {
                            detectTapGestures(
                                onPress = {
                                    keyboardController?.hide()
                                    focusManager.clearFocus()
                                }
                            )
                        }
                )
                // The field shows editState.inputComment, so an edit rejected in onValueChange is
                // simply never stored and the text on screen stays as it was. The check rejects
                // lengths of 500 or more, so 499 characters is the most accepted; a paste that
                // would reach 500 is dropped whole, not truncated.
                CustomTextField(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .heightIn(min = 168.dp)
                        .background(
                            color = whiteF5,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    value = editState.value.inputComment,
                    onValueChange = {
                        if (it.length >= 500) return@CustomTextField
                        vm.dispatch(
                            CompositePdfIntent.InputComment(
                                it
                            )
                        )
                    },
                    hint = "请输入点评",
                    fontSize = 14.sp,
                    singleLine = false,
                    textStyle = MaterialTheme.typography.titleSmall.copy(lineHeight = 28.sp),
                    verticalAlignment = Alignment.Top,
                    contentPadding = PaddingValues(8.dp),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Default
                    )
                )
                // A zero-size spacer still gets a 16 dp spacedBy gap before it, which leaves
                // bottom padding under the comment field inside the scroll area.
                Spacer(Modifier)
            }
            HorizontalDivider(
                thickness = 0.5.dp,
                color = colorLine
            )
            // The label and the background alpha both follow editState.loading: while it reports
            // loading, the text changes and the primary colour drops to 60% opacity. The click
            // handler itself is attached the same way in both states.
            Text(
                text = if (editState.value.loading.isLoading()) "请稍候"
                else "确定",
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.primary
                            .copy(alpha = if (editState.value.loading.isLoading()) 0.6f else 1f),
                        CircleShape
                    )
                    .padding(vertical = 8.dp)
                    .clickInterval {
                        // A saved edit marks the activity's result OK. LocalActivity can be null
                        // when the composition is not hosted in an activity.
                        vm.dispatch(CompositePdfIntent.Submit { activity?.setResult(Activity.RESULT_OK) })
                    }
            )
        }
    }
}

/**
 * Edits the overall score in a field limited to six characters, followed by one stepper row per
 * score item. Each change is dispatched with the item's titleID so the view model can find the
 * entry.
 */
@Composable
private fun ScoreEdit() {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val vm = LocalCompositePdfVM.current
    val editState = vm.editState.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .pointerInput(Unit) {
                // Repeats the press handler so that presses on the score rows, not only on the
                // outer columns, also close the keyboard.
                detectTapGestures(
                    onPress = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                )
            }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                "得分",
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(10f)
            )
            // Edits of seven or more characters are ignored whole; anything shorter is dispatched
            // exactly as typed. The Decimal keyboard type only chooses which keyboard is offered.
            CustomTextField(
                modifier = Modifier
                    .size(140.dp, 38.dp)
                    .background(Color(0xFFFAFAFA), CircleShape),
                value = editState.value.inputScore,
                onValueChange = {
                    if (it.length <= 6) {
                        vm.dispatch(
                            CompositePdfIntent.InputScore(
                                it
                            )
                        )
                    }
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
            // The fixed 140 dp field is left out of the weights, so the remaining width is split
            // 10:4 between the label and this total; scaleNumber formats totalScore for display.
            Text(
                "/${editState.value.totalScore.scaleNumber()}分",
                style = MaterialTheme.typography.titleSmall,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(4f)
            )
        }
        // Inside the plus and minus lambdas, it is the Int titleID passed back by ScoreItem, which
        // shadows the list element of the enclosing forEach.
        vm.editScoreList.forEach {
            ScoreItem(
                it,
                {
                    vm.dispatch(
                        CompositePdfIntent.ScorePlus(
                            it
                        )
                    )
                },
                {
                    vm.dispatch(
                        CompositePdfIntent.ScoreMinus(
                            it
                        )
                    )
                },
            ) { id, value ->
                vm.dispatch(CompositePdfIntent.InputTitleScore(id, value))
            }
        }

    }
}

/**
 * Draws one stateless row, where all changes go out through the callbacks keyed by item.titleID.
 * The row holds the title, a minus/field/plus stepper and the item's maximum, with the score text
 * limited to four characters.
 */
@Composable
private fun ScoreItem(
    item: CompositeEditScoreEntity,
    onPlus: (Int) -> Unit,
    onMinus: (Int) -> Unit,
    onChange: (Int, String) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = item.title,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.weight(5f)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.height(38.dp)
        ) {
            // The 100% start corners round only the left end, and the plus icon rounds only the
            // right end, so the two 45 dp buttons around the 60 dp field form one 150 dp pill.
            Icon(
                painter = painterResource(R.drawable.ic_num_minus),
                tint = MaterialTheme.colorScheme.primary,
                contentDescription = null,
                modifier = Modifier
                    .size(45.dp, 38.dp)
                    .background(
                        Color(0xFFF4F4F4),
                        RoundedCornerShape(topStartPercent = 100, bottomStartPercent = 100)
                    )
                    .padding(8.dp)
                    .clickNoRipple { onMinus(item.titleID) }
            )
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(60.dp)
                    .background(
                        Color(0xFFFAFAFA)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A five-character edit, for example, is dropped and never reaches onChange, so
                // the field keeps showing item.score unchanged.
                CustomTextFieldV2(
                    modifier = Modifier.fillMaxWidth(),
                    value = item.score,
                    onValueChange = { text ->
                        if (text.length <= 4) onChange(
                            item.titleID,
                            text
                        )
                    },
                    aliment = Alignment.Center,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Center
                    ),
                    maxLines = 1,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal
                    )
                )
            }

            Icon(
                painter = painterResource(R.drawable.ic_num_plus),
                tint = MaterialTheme.colorScheme.primary,
                contentDescription = null,
                modifier = Modifier
                    .size(45.dp, 38.dp)
                    .background(
                        Color(0xFFF4F4F4),
                        RoundedCornerShape(topEndPercent = 100, bottomEndPercent = 100)
                    )
                    .padding(8.dp)
                    .clickNoRipple { onPlus(item.titleID) }
            )
        }
        // Unlike the overall total in ScoreEdit, item.totalScore is shown through plain string
        // interpolation without scaleNumber.
        Text(
            text = "/${item.totalScore}分",
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(2f)
        )
    }
}


/**
 * The header shows the first component of CompositeUtil.getLevel for editState.totalLevelScore.
 * The info icon dispatches ShowWeight(true), and each LevelItem below reports a picked level as a
 * LevelChange.
 */
@Composable
private fun LevelEdit() {
    val vm = LocalCompositePdfVM.current
    val editState = vm.editState.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "等级：${CompositeUtil.getLevel(editState.value.totalLevelScore).first}",
                style = MaterialTheme.typography.titleMedium,
            )
            Icon(
                painter = painterResource(R.drawable.ic_mark_info),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .clickInterval {
                        vm.dispatch(CompositePdfIntent.ShowWeight(true))
                    },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        // The callback receives the item's titleID and the chosen level string, which are sent
        // together so the view model can update the right entry.
        vm.editLevelList.forEach {
            LevelItem(it) { id, value ->
                vm.dispatch(CompositePdfIntent.LevelChange(id, value))
            }
        }
    }

}

/**
 * Draws one 32 dp circle for every entry of vm.originLevelList. The entry equal to item.level is
 * filled with the primary colour and has no click handler, so tapping the current level does
 * nothing. Any other entry calls onChange, and the highlight moves only after the view model
 * updates item.level and the row recomposes.
 */
@Composable
private fun LevelItem(
    item: CompositeEditLevelEntity,
    onChange: (Int, String) -> Unit
) {
    val vm = LocalCompositePdfVM.current
    Column(
        verticalArrangement = Arrangement.spacedBy(20.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            item.title,
            style = MaterialTheme.typography.titleSmall
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Levels are matched by equality with item.level, so if originLevelList held the same
            // value twice, both circles would be highlighted.
            vm.originLevelList.forEach { i ->
                if (i == item.level) {
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(MaterialTheme.colorScheme.primary, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            i,
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(whiteF5, CircleShape)
                            .clickIntervalNoRipple(200) {
                                // The 200 passed to clickIntervalNoRipple applies to every
                                // unselected circle, and the value sent is the tapped entry of
                                // originLevelList itself.
                                onChange(item.titleID, i)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            i,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            }
        }
    }
}
