/*
 * Builds text inputs on BasicTextField. CustomTextField draws the placeholder and a trailing slot
 * in its decoration box, and SearchBox wraps it in a rounded row with a search icon and the
 * keyboard's search action. The three public search fields differ only in the background colour
 * they pass to SearchBox: whiteF5, whiteF7 or white. Every field takes its text from value and
 * reports edits through onValueChange, so the caller owns the text state.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A bare text field: the hint shows while the value is empty, [trailingIcon] sits at the end.
 */
@Composable
fun CustomTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    hint: String = "",
    placeholder: String = hint,
    fontSize: TextUnit = 14.sp,
    textStyle: TextStyle = TextStyle(color = fontTitleColor, fontSize = fontSize),
    maxLines: Int = Int.MAX_VALUE,
    singleLine: Boolean = maxLines == 1,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // singleLine defaults from maxLines, so maxLines = 1 alone makes the field single-line, and
    // whenever singleLine is true BasicTextField gets maxLines 1. hint is read only as
    // placeholder's default, and fontSize only shapes the default textStyle, so a passed
    // placeholder or textStyle overrides them.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        maxLines = if (singleLine) 1 else maxLines,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = SolidColor(themeColor),
        decorationBox = { innerTextField ->
            Row(Modifier.padding(contentPadding), verticalAlignment = verticalAlignment) {
                // weight(1f) gives the text area all the width left after the trailing icon, so
                // the icon stays at the end.
                Box(Modifier.weight(1f)) {
                    // The placeholder appears only while value is empty and reuses textStyle with
                    // the description colour, so it matches the size of the input text.
                    if (value.isEmpty()) {
                        Text(placeholder, style = textStyle.copy(color = fontDescColor), maxLines = maxLines)
                    }
                    // The input is drawn after the placeholder, so the cursor sits on top of it.
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        }
    )
}

/**
 * Shared layout behind the three public search fields.
 */
@Composable
private fun SearchBox(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    background: Color,
    onSearch: () -> Unit,
) {
    // The pill background is set before the padding, so it covers the padding as well: 12dp on
    // each side and 8dp above and below the field.
    Row(
        modifier.background(background, CircleShape).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.Search, contentDescription = null, tint = fontDescColor, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // The field is single-line with the Search IME action, so the keyboard shows a search key
        // and pressing it calls onSearch; hint becomes the placeholder through its default.
        CustomTextField(
            modifier = Modifier.weight(1f),
            value = value,
            onValueChange = onValueChange,
            hint = hint,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        )
    }
}

/**
 * A search box: typing reports each change, the keyboard's search key runs [onSearch].
 */
@Composable
fun SearchTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "搜索",
    onSearch: () -> Unit = {},
) = SearchBox(modifier, value, onValueChange, placeholder, whiteF5, onSearch)

/**
 * The search box on white screens: a grey field.
 */
@Composable
fun SearchTextFieldV2(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "搜索",
    onSearch: () -> Unit = {},
) = SearchBox(modifier, value, onValueChange, placeholder, whiteF7, onSearch)

/**
 * The search box on grey screens: a white field.
 */
@Composable
fun SearchTextFieldV3(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String = "搜索",
    onSearch: () -> Unit = {},
) = SearchBox(modifier, value, onValueChange, hint, Color.White, onSearch)
