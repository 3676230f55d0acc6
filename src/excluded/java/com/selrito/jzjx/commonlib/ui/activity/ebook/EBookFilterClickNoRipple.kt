/*
 * Turns a tap, shown with no press indication, into an intent that flips the filter panel's shown
 * flag on the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.ebook.EBookUiIntent
import com.selrito.jzjx.commonlib.vm.ebook.EBookVM

@Composable
fun Modifier.ebookFilterClickNoRipple(vm: EBookVM, filterState: State<EBookVM.FilterState>): Modifier {
    val source = remember { MutableInteractionSource() }
    // filterState is read inside the click lambda, so each tap sees the latest value rather than
    // the one at composition.
    return this.clickable(indication = null, interactionSource = source) {
        // Toggle the filter panel's visibility
        vm.dispatch(
            EBookUiIntent.ShowFilter(
                !filterState.value.isShow
            )
        )
    }
}
