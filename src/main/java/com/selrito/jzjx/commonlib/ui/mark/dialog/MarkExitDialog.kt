/*
 * Fetches the activity-scoped MarkVM, so it shares one instance with anything else that uses that
 * activity as the store owner.
 */
package com.selrito.jzjx.commonlib.ui.mark.dialog

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun MarkExitDialog(){
    // Throws ClassCastException outside a ComponentActivity context.
    val ctx=LocalContext.current as ComponentActivity
    val model = viewModel<MarkVM>(viewModelStoreOwner = ctx)
}
