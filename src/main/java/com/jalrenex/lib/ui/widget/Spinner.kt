/*
 * Draws a clickable label that opens a dropdown of SpinnerEntity items and keeps the chosen item
 * in local Compose state. Tapping the row flips the isShow flag, which both expands the
 * DropdownMenu and swaps the arrow icon. Picking an item stores it, reports it through onSelected
 * and closes the menu. Nothing is drawn while defEntity is null.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.R
import com.jalrenex.lib.entity.SpinnerEntity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor

/**
 * Spinner Composable实现
 * function 封装Spinner Composable实现
 * @param modifier：修饰符
 * @param title：标题
 * @param iconSize：图标尺寸
 * @param fontSize：字体尺寸
 * @param fontColor：字体颜色
 * @param menuBackgroundColor：下拉菜单背景色
 * @param spinnerList：spinner资源列表
 * @param onSelected：选择回调
 */
@Composable
fun Spinner(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    iconSize: Dp = 6.dp,
    title: String = "",
    fontSize: TextUnit = 12.sp,
    fontColor: Color = Color.Unspecified,
    menuBackgroundColor: Color = Color.White,
    spinnerList: List<SpinnerEntity>,
    defEntity: SpinnerEntity?,
    onSelected: (spinnerEntity: SpinnerEntity) -> Unit,
) {
    //状态
    var isShow by remember { mutableStateOf(false) }

    // When defEntity is null, the whole widget is skipped, but isShow above is still remembered.
    if (defEntity != null) {
        //初始状态
        var selectedItem by remember { mutableStateOf(defEntity) }

        // selectedItem is remembered without a key, so defEntity only seeds it on the first
        // composition; a later, different defEntity does not replace a choice already held.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The row is the only trigger: each tap toggles isShow, so a second tap closes an open
            // menu.
            Row(
                modifier = Modifier
                    .padding(contentPadding)
                    .clickNoRipple { isShow = !isShow },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label depends on whether title is blank and whether the selection carries id
                // -1. With title "Type" and a selected name "A" of id 3, it shows "Type：A"; with
                // id -1, it shows "Type：".
                Text(
                    if (title.isBlank()) {
                        // With no title, an id of -1 leaves the label empty.
                        if (selectedItem.id == -1) {
                            ""
                        } else {
                            selectedItem.name
                        }
                    } else {
                        if (selectedItem.id == -1) {
                            "$title："
                        } else {
                            "$title：${selectedItem.name}"
                        }
                    }, fontSize = 12.sp
                )
                Spacer(Modifier.width(4.dp))
                // The arrow points up while the menu is open and down while it is closed,
                // following the same isShow flag as the menu.
                Icon(
                    painter = painterResource(
                        if (isShow) R.drawable.ic_arrow_spinner_up
                        else R.drawable.ic_arrow_spinner_down
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = fontContentColor
                )
            }
            // Tapping outside the menu only closes it; selectedItem and onSelected are left
            // untouched.
            DropdownMenu(
                modifier = Modifier.background(menuBackgroundColor),
                expanded = isShow,
                onDismissRequest = { isShow = false }
            ) {
                // Each click sets selectedItem before calling onSelected and hiding the menu, so
                // the label already shows the new item when the menu closes.
                spinnerList.forEach { item ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = item.name,
                                color = fontColor,
                                fontSize = fontSize
                            )
                        },
                        onClick = {
                            selectedItem = item
                            onSelected(item)
                            isShow = false
                        }
                    )
                }
            }
        }
    }
}
