/*
 * Provides Compose text inputs: a general field with placeholder and optional icons, and two
 * code-entry widgets that draw one box per character over a BasicTextField that receives the
 * keyboard input. In the code widgets the caller owns the string. The field only forwards edits
 * that fit the allowed length, and each box works out its character and cursor from the current
 * value's length. Blinking comes from a keyframe alpha animation in the two private cursor
 * composables, or from a coroutine that flips a flag every 500 ms in VerificationCodeInput.
 */
package com.jalrenex.lib.ui.wrapper

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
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
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF2

import kotlinx.coroutines.delay

/**
 * The outer modifier goes to the BasicTextField itself, while background, shape and padding are
 * drawn by the decoration row. Of colors, only the two placeholder colors are read; fontSize is
 * applied to the placeholder even when a custom textStyle is passed.
 */
@Composable
fun CustomTextFieldV2(
    modifier: Modifier = Modifier, value: String?,
    onValueChange: (String) -> Unit,
    backgroundColor: Color = Color.Transparent,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: (@Composable () -> Unit)?=null,
    trailingIcon: (@Composable () -> Unit)? = null,
    placeholderText: String="",
    aliment: Alignment = Alignment.CenterStart,
    fontSize:TextUnit = MaterialTheme.typography.bodyMedium.fontSize,
    enabled: Boolean = true,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    textStyle: TextStyle = LocalTextStyle.current.copy(
        color = fontTitleColor, fontSize = fontSize
    ),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    padding: PaddingValues = PaddingValues(),
    shape: Shape = MaterialTheme.shapes.small,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,

    colors: TextFieldColors = TextFieldDefaults.colors(
        focusedTextColor = fontContentColor,
        unfocusedTextColor = fontContentColor,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        focusedPlaceholderColor = fontDescColor
    ),
) {
    // In single-line mode the displayed text has newlines, carriage returns, tabs and spaces
    // removed, for example "12 34\n" becomes "1234". onValueChange then receives edits of this
    // stripped string, not of the raw value.
    val text = if (singleLine ||maxLines==1) {
        (value ?: "").replace("\n", "")
            .replace("\r", "")
            .replace("\t", "")
            .replace(" ", "")
    } else {
        // Multi-line text is shown unchanged; only null is mapped to an empty string.
        value ?: ""
    }


    // DisableSelection keeps this field's content out of any enclosing SelectionContainer's
    // selection.
    DisableSelection {
        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = modifier,
            enabled = enabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .background(backgroundColor, shape) // 单独绘制背景
                        .padding(padding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = verticalAlignment
                ) {
                    // Icons sit on either side of the weighted box, spaced 8 dp apart by the row
                    // arrangement.
                    leadingIcon?.invoke()
                    // Placeholder and inner field are stacked in the same box, so the placeholder
                    // sits exactly under the typed text.
                    Box(
                        modifier = Modifier.weight(1f), // 占用剩余空间
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder is always laid out and only made transparent, so the
                        // field's size does not change when text appears. Blankness is checked on
                        // the raw value, so a value of only spaces or newlines still shows the
                        // placeholder.
                        Text(
                            text = placeholderText,
                            modifier=Modifier.align(aliment),
                            style = textStyle.copy(
                                color = if (!value.isNullOrBlank()) Color.Transparent
                                else if (enabled) colors.focusedPlaceholderColor
                                else colors.disabledPlaceholderColor,
                                fontSize = fontSize,
                            ),
                        )
                        // Drawn after the placeholder so the editable text and cursor render on
                        // top of it.
                        innerTextField()
                    }
                    trailingIcon?.invoke()
                }
            }
        )
    }
}

/**
 * Draws count fixed-size boxes, each showing one character of value, and places a 1 dp
 * BasicTextField beside them that actually receives keystrokes. The boxes only mirror value; the
 * caller must store what onValueChange passes back for anything to appear.
 */
@Composable
fun SmsCodeTextField(
    modifier: Modifier = Modifier,
    value: String?,
    count: Int = 4,
    onValueChange: (String)-> Unit
){
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The same requester is attached to both the outer box and the hidden field.
    val focusRequester = remember { FocusRequester() }
    // Set only by the hidden field's focus callback; it gates whether either cursor is drawn.
    val sCodeIsFocused=remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .focusRequester(focusRequester)
            .clickNoRipple(onClick = SmsCodeClickListener(focusRequester, softwareKeyboardController)),
        contentAlignment = Alignment.TopStart
    ) {
        Row (
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            for(index in 0 until count){
                // Indices past the end of value, or a null value, give an empty box.
                val char= value?.getOrNull(index)?.toString() ?: ""
                Box(modifier = Modifier
                    .background(
                        whiteF2,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .size(50.dp, 75.dp),
                    contentAlignment = Alignment.Center) {
                    Text(char,color = fontTitleColor,fontSize = 30.sp,)

                    value?.let {
                        // The blinking cursor goes in the first empty box, for example count 4
                        // with value "12" puts it in box 2. With a null value the let is skipped,
                        // so no cursor shows even when focused.
                        if (index==value.length && sCodeIsFocused.value &&
                            value.length<count){
                            InputCursor()
                        }
                    }
                    // Once every box is filled, e.g. "1234" with count 4, the cursor moves to the
                    // right edge of box 3 instead.
                    if (sCodeIsFocused.value && value?.length==count && index==count-1){
                        LastCursor(modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 8.dp)
                        )
                    }
                }
            }
        }
        // The field is 1 dp with a transparent cursor, so only the boxes above are visible.
        // KeyboardType.Number only chooses the soft keyboard; no characters are filtered here.
        BasicTextField(
            value = value ?: "",
            onValueChange = {
                if (it.length<=count){
                    // An edit that would exceed count is dropped whole, not truncated: pasting
                    // "12345" with count 4 leaves value unchanged.
                    onValueChange(it)
                }
            },
            modifier = Modifier
                .size(1.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    sCodeIsFocused.value = focusState.isFocused // 监听焦点变化
                }
            ,

            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            cursorBrush = SolidColor(Color.Transparent)

        )
    }

}

/**
 *   光标
 *  当 value.size < count 时，随当前编辑输入框移动
 */
@Composable
private fun InputCursor(){
    // Remembered per cursor instance. When the cursor moves to another box a new instance is
    // composed and the blink restarts fully opaque.
    val alphaAnim = remember { Animatable(1f) }

    // The infinite animation never finishes on its own; the coroutine is cancelled when the cursor
    // leaves composition.
    LaunchedEffect(Unit) {
        alphaAnim.animateTo(
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    // Within each 1000 ms cycle alpha stays 1 until 499 ms and is 0 from 500 ms,
                    // so at 250 ms the cursor is visible and at 750 ms hidden. Each repeat
                    // restarts from the 0 ms keyframe.
                    durationMillis = 1000
                    1f at 0
                    1f at 499
                    0f at 500
                    0f at 999
                }
            )
        )
    }
    // Alpha is applied before background, so the coloured bar itself is what fades.
    Spacer(
        Modifier
            .size(2.dp, 24.dp)
            .alpha(alphaAnim.value.coerceIn(0f, 1f))
            .background(MaterialTheme.colorScheme.primary)
    )
}


/**
 *   光标
 * 当 value.size = count 时，始终显示在最后一个输入框中
 */
@Composable
private fun LastCursor(modifier: Modifier = Modifier) {
    // 动画alpha值（闪烁效果）
    val alphaAnim = remember { Animatable(1f) }

    // 启动闪烁动画
    LaunchedEffect(Unit) {
        // Same blink as InputCursor; it only differs by accepting a modifier so the caller can pin
        // it to the last box's end.
        alphaAnim.animateTo(
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    durationMillis = 1000      // 动画周期1秒
                    1f at 0                    // 0ms时完全不透明
                    1f at 499                  // 499ms时保持不透明
                    0f at 500                  // 500ms时完全透明
                    0f at 999                  // 999ms时保持透明
                }
            )
        )
    }

    // 渲染光标（颜色使用主题主色）
    Spacer(
        modifier
            .size(width = 2.dp, height = 24.dp)
            .alpha(alphaAnim.value.coerceIn(0f, 1f))  // 应用透明度
            .background(MaterialTheme.colorScheme.primary)
    )
}

/**
 * 验证码输入框组件
 *
 * @param modifier 组件外部修饰符
 * @param codeLength 验证码长度（默认6位）
 * @param spacing 输入框之间的间距（默认8dp）
 * @param onValueChange 输入内容变化回调
 * @param onCodeComplete 输入完成回调（当输入长度等于codeLength时触发）
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun VerificationCodeInput(
    modifier: Modifier = Modifier,
    codeLength: Int = 6,
    spacing: Dp = 8.dp,
    value: String = "",
    onValueChange: (String) -> Unit,
    onCodeComplete: (String) -> Unit = {}
) {
    // 焦点状态跟踪
    var isFocused by remember { mutableStateOf(false) }
    // 键盘焦点控制器
    val focusRequester = remember { FocusRequester() }
    // 软键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current

    // 光标可见性状态（控制闪烁动画）
    var cursorVisible by remember { mutableStateOf(false) }
    // 光标闪烁逻辑：每500ms切换一次可见性
    LaunchedEffect(Unit) {
        // The first pass sets the flag to true immediately, so the cursor starts visible and then
        // toggles every 500 ms while this composable stays composed, whether or not it is focused.
        while (true) {
            cursorVisible = !cursorVisible
            delay(500)
        }
    }

    // 当输入字符串长度等于指定长度时触发完成回调
    if (value.length == codeLength) {
        // Keyed on value, so it fires once per distinct complete code and not on every
        // recomposition. Deleting a digit and retyping the same code leaves and re-enters this
        // branch, so it fires again.
        LaunchedEffect(value) {
            // Runs in the effect's coroutine after composition, not during the composition pass.
            onCodeComplete(value)
        }
    }

    // 主容器
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { focusState ->
                isFocused = focusState.hasFocus  // 实时监听焦点变化
            }
            .focusable() // 允许焦点获取

    ) {
        // 文本样式（透明文字，只用于占位）
        val textStyle = LocalTextStyle.current.copy(
            color = Color.Transparent,
            textAlign = TextAlign.Center
        )

        // 隐藏的输入框，用于接收键盘输入
        BasicTextField(
            value = TextFieldValue(value, TextRange(value.length)),
            modifier = Modifier.focusRequester(focusRequester),

            onValueChange = { newValue ->
                // 限制输入长度不超过codeLength
                if (newValue.text.length <= codeLength) {
                    // The field's value is rebuilt each composition with the selection at the end.
                    // Any cursor move or selection by the user is therefore discarded, and typing
                    // always appends or deletes at the end; only the text is forwarded.
                    onValueChange(newValue.text)
                }
            },
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,  // 只允许数字输入
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                },
            ),
            singleLine = true, // 单行输入
            cursorBrush = SolidColor(Color.Transparent), // 隐藏默认光标
            decorationBox = { innerTextField ->
                // UI装饰盒子，用于显示输入框和光标
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 渲染每个输入框
                    for (i in 0 until codeLength) {

                        // Null past the typed length. isFocused comes from the outer box's
                        // hasFocus, which stays true while the inner field holds focus.
                        val char = value.getOrNull(i)
                        // 判断当前输入框是否需要显示光标
                        val showCursor = isFocused && (
                                // 当前输入位置的光标
                                i == value.length ||
                                        // 最后一位输入的位置光标
                                        (i == value.length - 1 && value.length == codeLength)
                                )


                        // 单个输入框
                        Box(
                            modifier = Modifier
                                .size(50.dp, 75.dp)
                                .background(whiteF2, shape = RoundedCornerShape(4.dp)), // 圆角背景
                            contentAlignment = Alignment.Center
                        ) {
                            // A box holding a character shows only that character. The cursor bar
                            // is drawn only in an empty box, so with a full code every box shows
                            // its digit.
                            when {
                                // 如果有字符，显示字符
                                char != null -> {
                                    Text(
                                        text = char.toString(),
                                        style = MaterialTheme.typography.headlineSmall,
                                        textAlign = TextAlign.Center
                                    )

                                }
                                // 如果应该显示光标，并且光标可见状态为true，显示一个竖线
                                showCursor && cursorVisible -> {
                                    // Shown only while cursorVisible is true, which is half of
                                    // each second.
                                    Box(
                                        modifier = Modifier
                                            .width(2.dp)
                                            .height(24.dp)
                                            .background(MaterialTheme.colorScheme.primary)
                                    )
                                }
                            }
                        }
                    }
                }
                innerTextField() // 实际的输入字段
            }
        )
    }

    // 首次进入时请求焦点
    LaunchedEffect(Unit) {
        // Focus is requested once, on first composition. This happens after the Box carrying
        // focusRequester (the text field) is laid out in the same composition.
        focusRequester.requestFocus()
    }
}
