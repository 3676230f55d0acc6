/*
 * Opens PhotoActivity with a one-entry list built from model, and throttles clicks with the shared
 * last-click timestamp.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import androidx.compose.runtime.MutableLongState
import com.jalrenex.lib.ui.photoview.PhotoActivity

class PhotoClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val ctx: Context,
    private val model: Any?
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        val currentTime = System.currentTimeMillis()
        // Avoiding multiple clicks
        if ((currentTime - time) >= lastClickTime.longValue) {
            // A null model becomes an empty string, so the viewer still receives one entry.
            PhotoActivity.start(ctx, listOf(model?.toString() ?: ""))
            lastClickTime.longValue = currentTime
        }
    }
}
