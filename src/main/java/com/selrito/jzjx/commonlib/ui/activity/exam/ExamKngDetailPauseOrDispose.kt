/*
 * Supplies the pause-or-dispose result for a resume/pause lifecycle effect, with cleanup that does
 * no work.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal class ExamKngDetailPauseOrDispose(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    /**
     * The lifecycle effect calls this on pause or when it leaves composition.
     */
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
        scope.run { }
    }
}
