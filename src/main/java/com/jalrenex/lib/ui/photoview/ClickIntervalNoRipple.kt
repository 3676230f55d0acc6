/*
 * Builds a ripple-free click modifier that saves the pager's current image, ignoring taps that
 * come too soon after the last accepted one. `composed` keeps the last-accepted time for each call
 * site across recompositions, and an accepted tap passes the URI at the pager's current index to
 * the activity with `vm`.
 */
package com.jalrenex.lib.ui.photoview

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import androidx.viewpager2.widget.ViewPager2

internal fun Modifier.clickIntervalNoRipple(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    photoPager: ViewPager2,
    activity: PhotoActivity,
    vm: PhotoVM,
    uris: List<Uri>
): Modifier = composed {
    // Zero lets the first tap through, because nowTime minus any realistic window is far above 0.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val nowTime = System.currentTimeMillis()
            // Ignore clicks that arrive within [time] ms of the previous accepted one
            if (nowTime - time >= lastClickTime.longValue) {
                // `uris` is indexed by pager position, so it must list the same pages in the same
                // order.
                val position = photoPager.currentItem
                if (position >= 0) {
                    val uri = uris[position]
                    activity.saveImage(vm, uri.toString())
                }
                // Only accepted taps are recorded, so a burst of taps does not extend the window.
                // For example, with `time` 500, taps at 1000 and 1300 save once, and a tap at 1500
                // saves again.
                lastClickTime.longValue = nowTime
            }
        }
    )
}
