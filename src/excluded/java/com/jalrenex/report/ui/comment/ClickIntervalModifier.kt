/*
 * Builds a ripple-free click modifier that throttles clicks and opens PhotoActivity with the
 * student state's image list and the given url. The constructor holds the click settings, and
 * clickInterval must run in composition, where it remembers the last accepted click time. The
 * click callback reads stuState when the click happens, so it sees the current image list.
 */
package com.jalrenex.report.ui.comment

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.report.driver.comment.CommentStuUiState

/**
 * Click interval modifier to open the image viewer.
 *
 * 开启图片查看器的点击间隔调节器。
 */
class ClickIntervalModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val url: String,
    private val stuState: State<CommentStuUiState>
) {

    @Composable
    fun Modifier.clickInterval(): Modifier {
        // 用于记录上次点击的时间
        val lastClickTime = remember {
            // Starts at 0, so the first click always passes the interval check. remember keeps the
            // value across recompositions.
            mutableLongStateOf(0L)
        }

        val interactionSource = remember { MutableInteractionSource() }

        // A click is accepted only when at least time milliseconds have passed since the last
        // accepted one. With time 500 and a last click at 1000, a click at 1300 gives 800, which
        // is below 1000, and is ignored. A click at 1600 gives 1100 and is accepted. The timestamp
        // is updated on every accepted click, even when no images are shown.
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
            // 获取当前时间
            val currentTime = System.currentTimeMillis()
            // 判断是否在时间间隔内
            if ((currentTime - time) >= lastClickTime.longValue) {
                // 进行点击操作
                if (!stuState.value.imgUrls.isNullOrEmpty()) {
                    PhotoActivity.start(
                        ctx,
                        stuState.value.imgUrls!!,
                        url
                    )
                }
                // 更新上次点击时间
                lastClickTime.longValue = currentTime
            }
        })
    }
}
