/*
 * Turns a modifier into a clickable one with no ripple that dispatches the filter-showing intent,
 * by chaining clickable with a null indication and a remembered interaction source.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.vm.other.ContractsVM

// Clickable without ripple indication that opens the contract filter.
class ClickNoRippleModifier(private val vm: ContractsVM) : @Composable (Modifier) -> Modifier {

    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        // Remembered so the same source persists across recompositions at this call site.
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ContractFilterClick(vm),
        )
    }
}
