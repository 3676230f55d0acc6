/*
 * Builds a ripple-free clickable modifier that opens the phone dialer with the school's business
 * phone number, ignoring clicks that come sooner than time milliseconds after the last accepted
 * one. The last-click time and interaction source are remembered, so they survive recomposition,
 * and build must be called from a composable. A failed dial start shows a short toast.
 */
package com.jalrenex.lib.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.bean.SchoolInfo
import com.jalrenex.lib.ui.toast.ToastCompose

internal class ClickIntervalNoRippleModifier(private val enabled: Boolean,
                                             private val onClickLabel: String?,
                                             private val role: Role?,
                                             private val time: Long,
                                             private val ctx: Context,
                                             private val schoolInfo: MutableState<SchoolInfo?>) {
    @Composable
    fun build(modifier: Modifier): Modifier {
        // Starts at 0, so the first click passes whenever time is below the current epoch
        // milliseconds.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val source = remember {
            MutableInteractionSource()
        }
        // A null indication draws no ripple or other press feedback.
        return modifier.clickable(interactionSource = source, indication = null,
            enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
                val currentTime = System.currentTimeMillis()
                // 距上次点击不足 time 毫秒时忽略本次点击
                if (currentTime - time >= lastClickTime.longValue) {
                    // With time 500 and a last accepted click at 1000, a click at 1400 gives 900
                    // and is dropped, while one at 1500 gives 1000 and is accepted.
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
                        val callIntent = Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:${schoolInfo.value?.businessPhone}"))
                        ctx.startActivity(callIntent)
                    } catch (_: Exception) {
                        ToastCompose.showShort(ctx, "无法拨打电话")
                    }
                    // Recorded even when startActivity threw, so a failed attempt also starts a
                    // new interval.
                    lastClickTime.longValue = currentTime
                }
            }
        )
    }
}
