/*
 * A click handler that sets the shared isShowAiHint state to true and never sets it back.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.runtime.MutableState

public class ShowAiHintAction(
    private val isShowAiHint: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        isShowAiHint.value = true
    }

}
