/*
 * Draws a compact dropdown selector: a tappable row shows the current label and an up or down
 * arrow, and a Material3 DropdownMenu lists the children of the given filter. The open state lives
 * in a remembered isShow flag inside SpinnerV2. Tapping the row toggles the flag and reports the
 * new value through onShow. Picking an item passes it to onSelected and closes the menu.
 * SpinnerLabel draws the same label-and-arrow look with no menu or state.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties

import com.jalrenex.lib.R
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.fontTitleColor

@Composable
fun SpinnerV2(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    iconSize: Dp = 6.dp,
    fontStyle: TextStyle = MaterialTheme.typography.bodySmall,
    menuBackgroundColor: Color = Color.White,
    isTitleKey: Boolean = false,
    filterEntity: FilterEntityV2?,
    selectedEntity: FilterItemEntityV2?,
    onSelected: (FilterItemEntityV2) -> Unit,
    onShow: ((Boolean) -> Unit)? = null
) {
    // Only this composable sets the flag, so a caller cannot open or close the menu directly;
    // onShow just tells the caller what changed.
    var isShow by remember { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // composed lets each use remember its own MutableInteractionSource, and the null
        // indication means a tap shows no ripple.
        Row(
            modifier = Modifier
                .padding(contentPadding)
                .composed(factory = {
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    val click = {
                        isShow = !isShow
                        onShow?.invoke(isShow)
                    }
                    clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        click.invoke()
                    }
                }),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With isTitleKey the selection's keyString() is tried first, otherwise its name; both
            // fall back to the filter's name and then to an empty string, e.g. no selection with a
            // filter named "Region" shows "Region".
            val key = if (isTitleKey) selectedEntity?.keyString()
                ?: filterEntity?.name ?: "" else
                selectedEntity?.name ?: filterEntity?.name ?: ""
            Text(
                text = key,
                style = fontStyle
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The arrow follows isShow, pointing up while the menu is open.
            Icon(
                painter = painterResource(
                    id = if (isShow) {
                        R.drawable.ic_arrow_spinner_up
                    } else R.drawable.ic_arrow_spinner_down
                ),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = fontStyle.color
            )
        }
        // onDismissRequest only clears the flag and does not call onShow, so onShow hears only
        // about taps on the row.
        DropdownMenu(
            expanded = isShow,
            onDismissRequest = {
                isShow = false
            },
            modifier = Modifier.background(menuBackgroundColor),
            properties = PopupProperties(),
        ) {
            // A null filter or null children list gives an empty menu; the selected item is
            // matched by id, not by instance, and is drawn in the theme's primary colour.
            filterEntity?.children?.forEach { item ->
                val isSelected = selectedEntity != null && item.id == selectedEntity.id
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item.name,
                            color = if (isSelected) {
                                MaterialTheme.colorScheme.primary
                            } else fontStyle.color,
                            style = fontStyle
                        )
                    },
                    onClick = {
                        onSelected(item)
                        isShow = false
                    },
                    contentPadding = PaddingValues(horizontal = 4.dp)
                )
            }
        }
    }
}


/**
 * Static look-alike of the spinner header with a fixed 14 sp title colour and a 6 dp down arrow;
 * it handles no clicks.
 */
@Composable
fun SpinnerLabel(
    modifier: Modifier = Modifier,
    label: String
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = fontTitleColor,
            fontSize = 14.sp
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_spinner_down),
            contentDescription = null,
            modifier = Modifier.size(6.dp),
            tint = fontTitleColor
        )
    }
}
