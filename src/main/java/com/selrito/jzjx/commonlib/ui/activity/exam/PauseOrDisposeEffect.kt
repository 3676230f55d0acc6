/*
 * Supplies the result that a resume/pause lifecycle effect must return, run on pause or disposal.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

// Pause/dispose callback that does no cleanup work.
class PauseOrDisposeEffect(private val scope: LifecycleResumePauseEffectScope) :
    LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // The effect scope is itself a LifecycleOwner, so it assigns without a cast.
        val owner: LifecycleOwner = scope
    }
}
