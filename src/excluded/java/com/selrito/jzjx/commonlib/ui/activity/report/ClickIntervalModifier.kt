/*
 * Builds a clickable Modifier with no ripple that drops taps arriving within time milliseconds of
 * the last accepted one. The timestamp and the interaction source are remembered, so they survive
 * recomposition. An accepted tap on a row whose rowData is an Int opens the student report through
 * ReportModuleRouter. The IDs come from ReportActivity.scrollTableState(internalState), and the
 * Int is passed as stuID.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import kotlin.jvm.functions.Function3

class ClickIntervalModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val item: TableRowEntity,
    private val ctx: Context,
    private val internalState: State<ReportUiState.InternalState>
) : Function3<Modifier, Composer, Int, Modifier> {

    @Override
    @Composable
    override fun invoke(
        composable: Modifier,
        composer: Composer,
        i: Int
    ): Modifier {
        // Starts at 0, so the first tap always passes once the clock reads at least time.
        var lastClickTime: MutableState<Long> = remember { mutableStateOf(0L) }
        // 提前获取交互源
        var interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
        // A tap is accepted when now minus time is at least the last accepted time. With time 500
        // and the last accepted tap at 1000, a tap at 1400 is dropped and one at 1600 passes.
        return composable.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                var currentTime: Long = System.currentTimeMillis()
                // 检查是否在防抖间隔内
                // 记录最后一次交互时间
                if (currentTime - time >= lastClickTime.value) {
                    val rowData = item.rowData
                    if (rowData is Int) {
                        ReportModuleRouter.startStuReportForTch(
                            ctx,
                            isSelf = false,
                            statID = ReportActivity.scrollTableState(internalState).statID,
                            examID = ReportActivity.scrollTableState(internalState).examID,
                            classNum = ReportActivity.scrollTableState(internalState).classNum,
                            subjectID = ReportActivity.scrollTableState(internalState).subjectID,
                            stuID = rowData
                        )
                    }
                    // Set for every accepted tap, even when rowData is not an Int. Dropped taps
                    // leave it unchanged, so the interval always counts from the last accepted
                    // tap.
                    lastClickTime.value = currentTime
                }
            }
        )
    }
}
