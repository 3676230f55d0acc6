/*
 * Makes a student home-screen function tile clickable with no press effect and drops clicks that
 * come too soon after the last accepted one. An accepted click passes a non-blank entity.route to
 * HomeVM.navigate, or, for a blank route, opens a screen chosen by entity.id. The timestamp is
 * composition state, so each modified element debounces on its own.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.router.PaperModuleRouter
import com.jalrenex.lib.ui.web.WebActivity
import com.selrito.jzjx.commonlib.ui.activity.mistake.MistakeActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * @Description: 学生版-支持防抖动点击
 */
class HomeStuClick(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val entity: FuncEntity,
    private val ctx: Context,
    private val vm: HomeVM
) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = modifier.composed(inspectorInfo = {}) {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // A click is accepted only if at least time ms have passed since the last accepted one.
        // With time 500 and a stored value of 1000, a click at 1400 is ignored and one at 1500
        // goes through.
        clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                if (currentTime - time >= lastClickTime.longValue) {
                    if (entity.route.isBlank()) {
                        // Ids with no branch do nothing, but the click still resets the debounce
                        // window.
                        when (entity.id) {
                            1, 301 -> { //作业效果评价
                                HomeworkModuleRouter.startStuHomeworkCmt(ctx)
                            }

                            302 -> {
                                PaperModuleRouter.startMicCls(ctx)
                            }

                            11 -> { //我的错题
                                MistakeActivity.start(ctx)
                            }

                            600 -> {
                                // The URL comes back through a callback, so the web page opens
                                // only when HomeVM invokes it.
                                vm.jumpCareer { url ->
                                    WebActivity.start(ctx, url, "生涯规划")
                                }
                            }
                        }
                    } else {
                        vm.navigate(entity.route)
                    }
                    // Updated only for accepted clicks, so rapid ignored taps don't push the
                    // window forward.
                    lastClickTime.longValue = currentTime
                }
            }
        )
    }
}
