/*
 * Composable that fetches the MarkVM scoped to the host activity and renders nothing; the context
 * must be a ComponentActivity or the cast throws.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun ExitDialog() {

    val mVM: MarkVM = viewModel(LocalContext.current as ComponentActivity)

}
