/*
 * Draws a bottom bar button label at 16sp, using the text and colour given when the object was
 * built, and is called with a RowScope.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class MistakeBottomButtonText(
    private val btnText:String,
    private val btnTextColor:Color
) {
     @Composable
     operator fun invoke(scope: RowScope) {
        Text(
            text = btnText,
            color = btnTextColor,
            fontSize = 16.sp
        )
    }
}
