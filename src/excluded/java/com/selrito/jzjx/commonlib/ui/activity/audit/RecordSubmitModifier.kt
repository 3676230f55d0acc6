/*
 * Makes a modifier a tap target that passes the recorded path and its duration in milliseconds to
 * onSubmit. Both values are read from their states through AuditQuActivity helpers when tapped.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class RecordSubmitModifier(
    private val onSubmit: (path: String, durationMillis: Long) -> Unit,
    private val pathState: State<String?>,
    private val durMillisState: MutableLongState,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        return modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            // Because the values are read at click time, the callback gets the latest recording
            // rather than what was shown at composition.
            onSubmit(AuditQuActivity.recordPath(pathState), AuditQuActivity.recordDurMillis(durMillisState))
        }
    }
}
