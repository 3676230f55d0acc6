/*
 * Gets the MarkVM scoped to the hosting ComponentActivity, sharing that activity's instance, and
 * emits no UI; the cast throws for any other context.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkExitDialog() {
    val activity = LocalContext.current as ComponentActivity
    val viewModel = viewModel<MarkVM>(activity)
}
