/*
 * Makes a teacher home-screen function tile clickable and debounces it. Accepted clicks go through
 * the companion click, which maps entity.id to an activity start, a router call or a HomeVM
 * navigation. The last-click timestamp is composition state kept per modified element, and it is
 * only written after click has run.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.router.AuditModuleRouter
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.ui.activity.other.ContractsActivity
import com.selrito.jzjx.commonlib.ui.activity.quality.QualityTaskActivity
import com.selrito.jzjx.commonlib.ui.res.PaperLibActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * @Description: 教师版-支持防抖点击
 */
class HomeTchClick(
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
        // No interaction source or indication is passed, so clickable draws its default press
        // indication, unlike the student variant.
        clickable(
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                if (currentTime - time >= lastClickTime.longValue) {
                    // Reached only when at least time ms have passed since the last accepted
                    // click, by the same rule as HomeStuClick. The stored 0 lets a first click
                    // through as long as currentTime is at least time.
                    click(ctx, entity, vm)
                    // Written after click returns, so if click throws, the timestamp is left
                    // unchanged.
                    lastClickTime.longValue = currentTime
                }
            }
        )
    }

    companion object {
        /** Opens the function that [entity] stands for; also run for [HomeIntent.FunctionClick]. */
        fun click(ctx: Context, entity: FuncEntity, vm: HomeVM) {
            // Only entity.id is consulted and entity.route is ignored. Ids without a branch do
            // nothing.
            when (entity.id) {
                100 -> {
                    ContractsActivity.start(ctx)
                }

                101 -> { //质量分析
                    QualityTaskActivity.start(ctx)
                }

                200 -> {//试卷库管理
                    PaperLibActivity.start(ctx)
                }

                13 -> { //发布教研任务
                    AuditModuleRouter.startTask(ctx)
                }

                25 -> { //教研管理
                    HomeManageActivity.start(ctx)
                }

                // Uses a fixed route string rather than the entity's own route.
                500 -> {
                    vm.navigate("statistics") //数据统计分析
                }

                301 -> {
                    ReportModuleRouter.startVacationCommentList(ctx) //寒(暑)假“伙伴”评语单
                }
            }
        }
    }
}
