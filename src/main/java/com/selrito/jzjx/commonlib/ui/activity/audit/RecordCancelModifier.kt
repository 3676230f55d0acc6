/*
 * Makes a modifier a ripple-free tap target that calls AudioRecorderV2.cancelRecord. The class has
 * no fields, so every instance behaves the same.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.utils.recorder.AudioRecorderV2

class RecordCancelModifier {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // This has to run during composition because it uses remember.
        return modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            AudioRecorderV2.cancelRecord()
        }
    }
}
