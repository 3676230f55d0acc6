/*
 * Draws a grading panel for one question: an optional score or accuracy input row above a wrapping
 * row of score chips. The chips are styled according to the question's scorePanelType. ScorePanel
 * keeps no state of its own: the selected set and the input text come from the caller, and clicks
 * and keystrokes are only reported back through callbacks, so the UI changes only when the caller
 * passes in new values. A chip click goes through ScorePanelItem, which picks one of five chip
 * styles. ApprovePanelHandler.handle then builds the next selection before onSelected fires, and
 * the text field passes on only digits with at most one decimal place.
 */
package com.jalrenex.homework.ui.approve

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.vm.approve.ApprovePanelHandler
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.colorLine
import androidx.compose.material3.OutlinedTextField
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * 分值选项
 */
@Composable
fun ScorePanel(
    modifier: Modifier = Modifier,
    isShowEdit: Boolean,
    question: QuestionNumEntity,
    scorePanelList: List<ScorePanelEntity>,
    defSelectedPanel: Set<ScorePanelEntity>,
    inputValue: String,
    onInputFocus: (FocusState) -> Unit,
    onInputValue: (String) -> Unit,
    onInputDone: () -> Unit,
    onCustom: () -> Unit,
    onSelected: (newSelectedSet: Set<ScorePanelEntity>, controlValue: String?, controlNumber: Double?) -> Unit,
) {
    // The Column stacks the optional input row above the chips with 8dp between them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // isShowEdit only decides whether the field is composed; when it is false, inputValue and
        // the three input callbacks are ignored.
        if (isShowEdit) {
            ScoreTextField(
                question = question,
                inputContent = inputValue,
                onInputFocus = onInputFocus,
                onInput = onInputValue,
                onInputDone = onInputDone
            )
        }

        // FlowRow wraps chips onto further lines when they do not fit, keeping 8dp gaps in both
        // directions.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A chip counts as selected when any entry of defSelectedPanel has the same id, not
            // when it is the same object, so a fresh copy with id 2 still highlights the chip with
            // id 2.
            scorePanelList.forEach { panel ->
                val isSelected = defSelectedPanel.any { it.id == panel.id }
                ScorePanelItem(
                    isSelected = isSelected,
                    type = question.scorePanelType,
                    entity = panel
                ) {
                    // 自定义分值
                    if (panel.isCustom) {
                        // Custom chips skip ApprovePanelHandler and onSelected completely, so
                        // clicking one leaves the selected set and the control values as they
                        // were.
                        onCustom()
                    }
                    // 分值选择
                    else {

                        // The next set is computed from the current defSelectedPanel and the
                        // clicked entity `it`. This composable never changes defSelectedPanel
                        // itself, so the highlight changes only after the caller stores the result
                        // and recomposes.
                        val newSelectedSet = ApprovePanelHandler.handle(
                            type = question.scorePanelType,
                            scorePanelList = scorePanelList,
                            panelItem = it,
                            originSet = defSelectedPanel
                        )

                        // Both values stay null unless the type is JUDGE, SCORE or RANGE and the
                        // clicked entity is a ScorePanelEntity.Number. LEVEL and OPTION clicks
                        // therefore always report null, null.
                        var controlValue: String? = null
                        var controlNumber: Double? = null

                        when (question.scorePanelType) {
                            ApproveScorePanelType.JUDGE,
                            ApproveScorePanelType.SCORE,
                            ApproveScorePanelType.RANGE -> {
                                if (it is ScorePanelEntity.Number) {
                                    // The same number is reported twice: as text formatted by
                                    // scaleNumber, suited to the input field, and as the raw
                                    // Double in controlNumber.
                                    controlValue = it.value.scaleNumber()
                                    controlNumber = it.value
                                }
                            }

                            else -> {}
                        }
                        // 设置按钮选中状态
                        onSelected(newSelectedSet, controlValue, controlNumber)
                    }
                }
            }
        }
    }
}

/**
 * The input row reads as a score out of fullScore when scoreMode is 1, and as a percentage for any
 * other scoreMode value. Focus events and the keyboard Done action are passed to the caller
 * unchanged.
 */
@Composable
private fun ScoreTextField(
    modifier: Modifier = Modifier,
    question: QuestionNumEntity,
    inputContent: String,
    onInputFocus: (FocusState) -> Unit,
    onInput: (String) -> Unit,
    onInputDone: () -> Unit,
) {
    // FlowRow lets the label, the field and the suffix drop to a new line on narrow widths, and
    // each of them is centred vertically through align.
    FlowRow(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The label and the suffix text after the field are both chosen from the same scoreMode
        // check, so they always match.
        Text(
            text = if (question.scoreMode == 1) "得分：" else "正确率：",
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.titleSmall,
        )

        // 得分
        OutlinedTextField(
            value = inputContent,
            onValueChange = {
                val filteredText = it.filter { char ->
                    char.isDigit() || char == '.'
                }

                // 确保最多一个小数点，并且小数点后最多一位数字
                val isValid =
                    filteredText.count { it == '.' } <= 1 && (!filteredText.contains('.') || filteredText.substringAfter(
                        '.'
                    ).length <= 1)

                if (isValid) {
                    // Characters other than digits and '.' are removed first. The edit is then
                    // dropped if it has more than one dot or more than one digit after the dot. A
                    // dropped edit never reaches onInput, so the field keeps showing the previous
                    // inputContent. Examples: "12.5" passes; typing "12.55" is dropped; pasting
                    // "1a.2" becomes "1.2" and passes; an empty string passes. The value is not
                    // compared with fullScore here.
                    onInput(filteredText)
                }
            },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .width(80.dp)
                .background(Color.White, RoundedCornerShape(4.dp))
                .onFocusEvent { onInputFocus(it) },
            textStyle = MaterialTheme.typography.titleMedium,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions { onInputDone() },
            singleLine = true
        )

        // 满分
        Text(
            text = if (question.scoreMode == 1) "（满分：${question.fullScore.scaleNumber()}分）" else " %",
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

// 分值选择
@Composable
private fun ScorePanelItem(
    isSelected: Boolean,
    type: ApproveScorePanelType,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    // Each ApproveScorePanelType maps to exactly one chip style, and every style passes the same
    // isSelected, entity and onClick through unchanged. A new enum value needs its own branch
    // here.
    when (type) {
        ApproveScorePanelType.JUDGE -> ItemJudge(isSelected, entity, onClick)
        ApproveScorePanelType.SCORE -> ItemScore(isSelected, entity, onClick)
        ApproveScorePanelType.RANGE -> ItemRange(isSelected, entity, onClick)
        ApproveScorePanelType.LEVEL -> ItemLevel(isSelected, entity, onClick)
        ApproveScorePanelType.OPTION -> ItemOption(isSelected, entity, onClick)
    }
}

/**
 * A selected option chip gets a primary-colour fill with white text. An unselected one gets a
 * white fill, a 0.5dp colorLine border and the titleSmall colour. Background and border come
 * before clickInterval and padding, so the 8dp vertical padding sits inside the coloured area and
 * the whole chip responds to clicks. This style alone uses a 36dp minimum width.
 */
@Composable
private fun ItemOption(
    isSelected: Boolean,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    Text(
        text = entity.label,
        modifier = Modifier
            .widthIn(min = 36.dp)
            .then(
                if (isSelected) {
                    Modifier.background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(4.dp)
                    )
                } else {
                    Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                }
            )
            .clickInterval { onClick(entity) }
            .padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * Styled like the option chip but with a 48dp minimum width. When selected, the fill depends on
 * entity.id: ids -1, 0 and 1 each get a fixed colour of their own, and every other id uses the
 * theme primary.
 */
@Composable
private fun ItemScore(
    isSelected: Boolean,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    Text(
        text = entity.label,
        modifier = Modifier
            .then(
                if (isSelected) {
                    // The id check applies only to selected chips; unselected chips look the same
                    // whatever their id.
                    Modifier.background(
                        when (entity.id) {
                            -1 -> Color(0xFFFFA405)
                            0 -> Color(0xFFFF615F)
                            1 -> Color(0xFF199E0B)
                            else -> MaterialTheme.colorScheme.primary
                        }, RoundedCornerShape(4.dp)
                    )
                } else {
                    Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                }
            )
            .widthIn(min = 48.dp)
            .clickInterval { onClick(entity) }
            .padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * This style is the only one with a fixed 48dp width instead of a minimum, so every judge chip is
 * the same size whatever its label length. It uses the same id-based selected colours as
 * ItemScore.
 */
@Composable
private fun ItemJudge(
    isSelected: Boolean,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    Text(
        text = entity.label,
        modifier = Modifier
            .width(48.dp)
            .then(
                if (isSelected) {
                    Modifier.background(
                        when (entity.id) {
                            -1 -> Color(0xFFFFA405)
                            0 -> Color(0xFFFF615F)
                            1 -> Color(0xFF199E0B)
                            else -> MaterialTheme.colorScheme.primary
                        }, RoundedCornerShape(4.dp)
                    )
                } else {
                    Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                }
            )
            .clickInterval { onClick(entity) }
            .padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Range chips never use id-specific colours; selected ones always take the theme primary, with a
 * 48dp minimum width.
 */
@Composable
private fun ItemRange(
    isSelected: Boolean,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    Text(
        text = entity.label,
        modifier = Modifier
            .then(
                if (isSelected) {
                    Modifier.background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(4.dp)
                    )
                } else {
                    Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                }
            )
            .widthIn(min = 48.dp)
            .clickInterval { onClick(entity) }
            .padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * Level chips look the same as range chips: primary fill when selected, a bordered white chip
 * otherwise, and a 48dp minimum width.
 */
@Composable
private fun ItemLevel(
    isSelected: Boolean,
    entity: ScorePanelEntity,
    onClick: (ScorePanelEntity) -> Unit
) {
    Text(
        text = entity.label,
        modifier = Modifier
            .then(
                if (isSelected) {
                    Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                } else {
                    Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                }
            )
            .widthIn(min = 48.dp)
            .clickInterval { onClick(entity) }
            .padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleSmall
    )
}
