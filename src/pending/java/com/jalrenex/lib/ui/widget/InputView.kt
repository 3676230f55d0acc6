package com.jalrenex.lib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF2

import kotlin.ranges.coerceIn

@Composable
fun CustomTextFieldV2(
    modifier: Modifier = Modifier,
    //原始值
    value: String?,
    onValueChange: (String) -> Unit,
    //背景
    backgroundColor: Color = Color.Transparent,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    placeholderText: String = "",
    fontSize: TextUnit = MaterialTheme.typography.body2.fontSize,
    enabled: Boolean = true,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    textStyle: TextStyle = LocalTextStyle.current.copy(
        color = MaterialTheme.colors.onSurface,
        fontSize = fontSize
    ),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    padding: PaddingValues = PaddingValues(),
    shape: Shape = MaterialTheme.shapes.small,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(
        textColor = fontContentColor,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent,
        placeholderColor = fontDescColor
    ),
) {
    //判断是否是多行文本（文本是否需要展示换行符）
    val str = if (singleLine || maxLines == 1) {
        // In single-line mode newlines, carriage returns, tabs and every space are stripped before
        // display, so "12 34\n" shows as "1234"; the caller's value keeps them until the next edit
        // reports the stripped text back through onValueChange.
        value?.replace("\n", "")
           ?.replace("\r", "")
           ?.replace("\t", "")
           ?.replace(" ", "") ?: ""
    } else {
        value ?: ""
    }

    // Selection is disabled so long-press does not open selection handles over the custom
    // decoration.
    DisableSelection {
        BasicTextField(
            enabled = enabled,
            value = str,
            modifier = modifier,
            onValueChange = onValueChange,
            textStyle = textStyle,
            //文本框是否单行显示
            singleLine = singleLine,
            //显示几行
            maxLines = maxLines,
            //用来格式化转换原始输入值显示为用户看到的结果值，比如加密，位数限制
            visualTransformation = visualTransformation,
            //控制光标的外观和行为的样式
            cursorBrush = SolidColor(themeColor),
            keyboardActions = keyboardActions,
            keyboardOptions = keyboardOptions,
        ) { innerTextField ->
            CustomTextFieldDecoration(
                value = value,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                placeholderText = placeholderText,
                enabled = enabled,
                textStyle = textStyle,
                verticalAlignment = verticalAlignment,
                padding = padding,
                shape = shape,
                colors = colors,
                backgroundColor = backgroundColor,
                innerTextField = innerTextField,
            )
        }
    }
}

/**
 * The box around [CustomTextFieldV2]'s input: background in [shape], optional icons at both sides,
 * and the placeholder under the input while [value] is blank.
 */
@Composable
private fun CustomTextFieldDecoration(
    value: String?,
    leadingIcon: @Composable (() -> Unit)?,
    trailingIcon: @Composable (() -> Unit)?,
    placeholderText: String,
    enabled: Boolean,
    textStyle: TextStyle,
    verticalAlignment: Alignment.Vertical,
    padding: PaddingValues,
    shape: Shape,
    colors: TextFieldColors,
    backgroundColor: Color,
    innerTextField: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .background(backgroundColor, shape)
            .padding(padding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = verticalAlignment
    ) {
        leadingIcon?.invoke()
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            if (value.isNullOrBlank()) {
                Text(text = placeholderText, style = textStyle.copy(color = colors.placeholderColor(enabled).value))
            }
            innerTextField()
        }
        trailingIcon?.invoke()
    }
}

/**
 * 短信代码填充
 */
@Composable
fun SmsCodeTextField(
    modifier: Modifier = Modifier,
    value: String?,
    count: Int = 4,//默认4位数
    onValueChange: (String) -> Unit
) {
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // 管理 BasicTextField 的焦点状态
    var isFocused by remember { mutableStateOf(false) }
    // Tapping anywhere on the row focuses the hidden field and shows the keyboard, since the boxes
    // themselves cannot take focus.
    val focusModifier = modifier.clickNoRipple {
        focusRequester.requestFocus()
        softwareKeyboardController?.show()
    }
    Box(modifier = focusModifier, contentAlignment = Alignment.TopStart) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(count) { index ->
                // 每个格子显示的字符
                val char = value?.getOrNull(index)?.toString().orEmpty()
                // A null value has no length, so no box shows the in-box cursor until at least an
                // empty string is passed.
                val isCursor = if (value?.length == index) {
                    true
                } else {
                    false
                }
                Box(
                    modifier = Modifier
                        .background(whiteF2, RoundedCornerShape(4.dp))
                        .size(50.dp, 75.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = char, color = fontBlack, fontSize = 30.sp)
                    // The blinking cursor sits in the first empty box, where index equals the
                    // current length; with a full value no box matches, so the end cursor below
                    // takes over.
                    if (isCursor && isFocused && (value?.length ?: 0) < count) {
                        InputCursor()
                    }
                    //光标定位到最后一个输入
                    if (isFocused && (value?.length ?: 0) == count && index == count - 1) {
                        LastCursor(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 8.dp)
                        )
                    }
                }
            }
        }
        // This 1dp field is the real input: it owns focus and the number keyboard, while the boxes
        // above only draw its value, so removing it leaves nothing able to receive text.
        BasicTextField(
            value = value.orEmpty(),
            onValueChange = {
                if (it.length <= count) {
                    onValueChange(it)
                    // 输入完成后自动清除焦点，隐藏键盘
                    if (it.length == count) {
                        focusManager.clearFocus()
                        softwareKeyboardController?.hide()
                    }
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            cursorBrush = SolidColor(Color.Transparent),
            modifier = Modifier
                .size(1.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    // 在这里捕获输入框的焦点状态
                    isFocused = focusState.isFocused
                }
        )
    }
}

@Composable
private fun InputCursor() {
    val cursorAlpha = remember { Animatable(1f) }
    // Keyed on Unit, the blink starts once when the cursor enters composition and runs until it
    // leaves.
    LaunchedEffect(Unit) {
        cursorAlpha.animateTo(
            targetValue = 0f,
            animationSpec = infiniteRepeatable(keyframes {
                durationMillis = 1000 // 一个周期为1秒
                // 前半周期透明，后半周期不透明
                0f at 0
                0f at 500
                1f at 500
                1f at 1000
            })
        )
    }
    Spacer(
        modifier = Modifier
            .size(2.dp, 24.dp)
            .alpha(cursorAlpha.value.coerceIn(0f, 1f))
            .background(color = themeColor)
    )
}

@Composable
private fun LastCursor(modifier: Modifier = Modifier) {
    // Same blink as InputCursor, but the caller's modifier goes first so the end alignment and
    // padding apply.
    val cursorAlpha = remember { Animatable(1f) }
    LaunchedEffect(Unit) {
        cursorAlpha.animateTo(
            targetValue = 0f,
            animationSpec = infiniteRepeatable(keyframes {
                durationMillis = 1000 // 一个周期为1秒
                // 前半周期透明，后半周期不透明
                0f at 0
                0f at 500
                1f at 500
                1f at 1000
            })
        )
    }
    Spacer(
        modifier = modifier
            .size(2.dp, 24.dp)
            .alpha(cursorAlpha.value.coerceIn(0f, 1f))
            .background(color = themeColor)
    )
}
