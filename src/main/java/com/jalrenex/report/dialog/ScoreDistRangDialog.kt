/*
 * Builds a bottom-sheet filter dialog where the user picks a category and a source and types the
 * upper bound, lower bound and interval of score bands. It keeps no state of its own: every shown
 * value comes from the caller's parameters, and every selection, edit, cancel or confirm goes
 * straight back through a callback, so the caller must update high, low, interval and the
 * selections before any change appears. Tapping the sheet's background clears focus and hides the
 * keyboard. A numeric field's IME action moves focus onward, and hides the keyboard when no next
 * field exists.
 */
package com.jalrenex.report.dialog

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.filter.FilterBodyOld
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2

/**
 * high, low and interval arrive and leave as raw text; nothing here parses them or checks that low
 * is below high, so onConfirm's handler must cope with empty or non-numeric text.
 */
@Composable
fun ScoreDistDialog(
    isShow: Boolean,
    categoryFilter: FilterEntityV2?,
    category: FilterItemEntityV2?,
    sourceFilter: FilterEntityV2?,
    source: FilterItemEntityV2?,
    high: String,
    low: String,
    interval: String,
    onSelect: (FilterItemEntityV2) -> Unit,
    onInputHigh: (String) -> Unit,
    onInputLow: (String) -> Unit,
    onInputInterval: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Read from the current configuration, so a rotation recomposes the dialog and switches the
    // modifier chosen for the upper section.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // May be null when no software keyboard controller is available, which is why every hide call
    // uses a safe call.
    val controller = LocalSoftwareKeyboardController.current

    val manager = LocalFocusManager.current

    // Dismissing the sheet and pressing cancel both reach the same onDismiss callback.
    BottomDialog(
        isShow = isShow,
        onDismiss = { onDismiss() }
    ) {
        // 筛选条件
        val categoryFilterList = listOfNotNull(
            categoryFilter, sourceFilter
        )
        // Kept index-aligned with categoryFilterList: the first entry is the selection for
        // categoryFilter and the second for sourceFilter. A null side is left out of both lists.
        val checked = listOfNotNull(category, source)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White, shape = RoundedCornerShape(
                        topStart = 16.dp, topEnd = 16.dp,
                    )
                )
                .pointerInput(Unit) {
                    // Gives a tap outside the fields a way to end input: focus leaves whichever
                    // field holds it and the keyboard is hidden.
                    detectTapGestures(onTap = {
                        manager.clearFocus()
                        controller?.hide()
                    })
                }
                .navigationBarsPadding()
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In landscape, weight(1f) with verticalScroll makes this section fill the height left
            // over and scroll, so the divider and button row stay visible below it. In portrait it
            // takes only its natural height.
            Column(
                modifier = if (isLandscape) {
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                } else {
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                },
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    "筛选",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally),
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
                // A tapped option comes back through onSelect; the caller decides whether it
                // updates category or source, and the new selection shows only after it is passed
                // back in.
                FilterBodyOld(
                    filters = categoryFilterList,
                    selectedItems = checked,
                    onSelected = { onSelect(it) }
                )
                Text(
                    "设置分数段",
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
                // With two items per row and each item weighted 1f, high and low share the first
                // row. Interval and the spacer split the second row, so interval is as wide as
                // high and sits under it.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(30.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    maxItemsInEachRow = 2
                ) {
                    InputItem(
                        Modifier.weight(1f),
                        title = "上限",
                        value = high,
                        onValueChanged = { onInputHigh(it) }
                    )
                    InputItem(
                        Modifier.weight(1f),
                        title = "下限",
                        value = low,
                        onValueChanged = { onInputLow(it) }
                    )
                    InputItem(
                        Modifier.weight(1f),
                        title = "间隔",
                        value = interval,
                        onValueChanged = { onInputInterval(it) }
                    )
                    // Takes the second slot of the last row so the interval field does not stretch
                    // to the full width.
                    Spacer(Modifier.weight(1f))
                }
            }
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            Row(
                Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only calls onDismiss; any typed values stay with the caller and are not reset
                // here.
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(1f)
                        .background(whiteF7, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple(onClick = onDismiss),
                    color = fontContentColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // Only calls onConfirm and does not close the sheet itself; it stays open until
                // the caller changes isShow.
                Text(
                    text = "确定",
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple(onClick = onConfirm),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * A title, a centred text field and a trailing unit label in one row. The field shows value as
 * given and reports each edit through onValueChanged.
 */
@Composable
private fun InputItem(
    modifier: Modifier = Modifier, title: String, value: String,
    onValueChanged: (String) -> Unit
) {
    // Each field reads the same composition locals as the dialog, so its IME action can move or
    // clear focus across all three fields.
    val manager = LocalFocusManager.current
    val controller = LocalSoftwareKeyboardController.current

    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = fontTitleColor, fontSize = 14.sp)
        // KeyboardType.Number only chooses which keyboard is offered, and onValueChange forwards
        // the text unchanged, so pasted text can contain any characters.
        CustomTextFieldV2(
            modifier = Modifier
                .weight(1f)
                .background(whiteF7, CircleShape)
                .padding(8.dp),
            value = value,
            onValueChange = onValueChanged,
            textStyle = LocalTextStyle.current.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            keyboardActions = KeyboardActions(onAny = {
                val moveFocus = manager.moveFocus(FocusDirection.Next)
                if (!moveFocus) {
                    // moveFocus returns false when there is no next focus target, as after the
                    // interval field. Focus is then cleared and the keyboard hidden, so the last
                    // field's action closes input.
                    manager.clearFocus()
                    controller?.hide()
                }
            })
        )
        // The unit label sits outside the field, so value never contains it.
        Text("分", color = fontTitleColor, fontSize = 14.sp)
    }
}
