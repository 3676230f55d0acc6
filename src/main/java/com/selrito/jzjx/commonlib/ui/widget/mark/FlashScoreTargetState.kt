package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.animation.core.Transition

/**
 * Reads the transition's target state lazily, at call time.
 */
internal class FlashScoreTargetState(private val transition: Transition<Boolean>) : () -> Boolean {
    override fun invoke() = transition.targetState
}
