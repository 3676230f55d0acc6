/*
 * Draws two home-screen section headers as Compose rows. Each has a bold title over a short
 * coloured bar, a flexible gap, and an optional trailing description link with a right arrow.
 * PluginTitle shows one title and an optional subtitle, and picks its bar colour from the client
 * role. PluginTitleIndicator renders one tab-like title per FuncEntity and draws the bar only
 * under the entry at selectedIndex. Neither keeps state: the caller owns the selection and
 * receives every click through the callbacks.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R

@Composable
fun PluginTitle(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String? = null,
    desc: String,
    onClick: (() -> Unit)? = null,
    onLoneClick: (() -> Unit)? = null,
) = Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
    // The 22dp box stacks a 6dp bar at the bottom and the title at the top, so the bar sits behind
    // the lower part of the text like a highlighter stroke.
    Box(modifier = Modifier.height(22.dp)) {
        // The bar is light blue when ClientUtil.isTeacher() is true, otherwise green at 0x33
        // alpha.
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .size(58.dp, 6.dp)
                .background(if (ClientUtil.isTeacher()) Color(0xFFD6E4FA) else Color(0x3300C695))
        )
        Text(
            text = title,
            color = fontTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
    // The safe call combined with == true skips both a null and a blank subtitle.
    if (subTitle?.isNotBlank() == true) {
        Text(
            text = subTitle,
            color = fontContentColor,
            fontSize = 12.sp
        )
    }
    // weight(1f) takes up the leftover width, pushing the description link to the row's right end.
    Spacer(modifier = Modifier.weight(1f))
    // A blank desc hides the whole link, so neither callback can fire.
    if (desc.isNotBlank()) {
        // A long-press handler exists only when ClientUtil.isDebug() is true; otherwise taps go
        // through clickIntervalNoRipple and long presses do nothing. A null callback turns the
        // gesture into a no-op.
        val modifier = if (ClientUtil.isDebug()) Modifier.combinedClickable(
            onClick = { onClick?.invoke() },
            onLongClick = { onLoneClick?.invoke() })
        else Modifier.clickIntervalNoRipple { onClick?.invoke() }
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = desc,
                color = fontDescColor,
                fontSize = 14.sp,
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = fontDescColor
            )
        }
    }

}

@Composable
fun PluginTitleIndicator(
    modifier: Modifier = Modifier,
    titles: List<FuncEntity>,
    selectedIndex: Int,
    desc: String,
    onClickTitle: (index: Int, item: FuncEntity) -> Unit,
    onClickDesc: (() -> Unit)? = null,
) = Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
    //标题
    titles.forEachIndexed { index, item ->
        Box(
            modifier = Modifier
                .height(22.dp)
                .clickNoRipple { onClickTitle.invoke(index, item) }) {
            // Example: with three titles and selectedIndex 1, only the middle title gets the bar.
            // An index outside 0 to size minus one leaves every title unmarked. Here the bar is
            // always light blue, whatever the role.
            if (index == selectedIndex)
                Spacer(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .size(58.dp, 6.dp)
                        .background(Color(0xFFD6E4FA))
                )
            Text(
                text = item.name,
                color = fontTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
    Spacer(modifier = Modifier.weight(1f))
    //入口
    if (desc.isNotBlank()) {
        // Unlike PluginTitle, this link always uses clickIntervalNoRipple and offers no long-press
        // action.
        Row(
            modifier = Modifier.clickIntervalNoRipple { onClickDesc?.invoke() },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = desc,
                color = fontDescColor,
                fontSize = 14.sp,
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = fontDescColor
            )
        }
    }

}
