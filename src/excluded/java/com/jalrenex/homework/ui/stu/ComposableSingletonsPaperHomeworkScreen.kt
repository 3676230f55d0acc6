/*
 * Holds one shared composable lambda that draws a 12 dp search icon tinted with the default text
 * field's focused placeholder color. Because it lives in an object, every reference gets the same
 * lambda instance.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalrenex.homework.R

internal object `ComposableSingletons$PaperHomeworkScreenKt` {
    internal val `lambda$724100731`: @Composable () -> Unit = @Composable {
        // A null contentDescription makes accessibility services treat the icon as decorative and
        // skip it.
        Icon(
            modifier = Modifier.size(12.dp),
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            tint = TextFieldDefaults.colors().focusedPlaceholderColor,
        )
    }
}
