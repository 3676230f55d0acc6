/*
 * Draws a stateless stepper control: a caller-supplied count string sits between two tappable
 * boxes that only report minus and plus taps through callbacks, so the caller owns the count and
 * must recompose with a new string for the label to change.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickNoRipple

/** Bordered stepper row: a minus button, the count label and a plus button. */
@Composable
private fun CountHandler(
    modifier: Modifier = Modifier, count: String,
    onPlus: () -> Unit, onMinus: () -> Unit
) {
    // The border sits on the Row, so one outline wraps all three parts, whose fixed widths of 48,
    // 64 and 48 dp add up to 160 dp of content.
    Row(
        modifier
            .border(0.5.dp, ColorLine, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The minus target is a fixed 48 by 34 dp box whose tap only calls onMinus, so any lower
        // limit on the count is up to the caller.
        Box(
            Modifier
                .size(48.dp, 34.dp)
                .background(
                    color = WhiteF5,
                    shape = RoundedCornerShape(4.dp)
                )
                .clickNoRipple { onMinus() }, Alignment.Center
        ) {
            // The icon has no content description, and its tint reuses the bodyMedium text colour.
            Icon(
                painterResource(id = R.drawable.ic_remove), null,
                Modifier.size(20.dp), tint = MaterialTheme.typography.bodyMedium.color
            )
        }
        // The fixed 64 dp width keeps both buttons in place as the count string changes length,
        // and the string is shown as given, without parsing.
        Text(
            text = count, modifier = Modifier.width(64.dp),
            textAlign = TextAlign.Center, style = MaterialTheme.typography.titleSmall,
        )
        // The plus target mirrors the minus box and only calls onPlus.
        Box(
            Modifier
                .size(48.dp, 34.dp)
                .background(
                    color = WhiteF5,
                    shape = RoundedCornerShape(4.dp)
                )
                .clickNoRipple { onPlus() }, Alignment.Center
        ) {
            Icon(
                painterResource(id = R.drawable.ic_add), null,
                Modifier.size(20.dp), tint = MaterialTheme.typography.bodyMedium.color
            )
        }
    }
}
