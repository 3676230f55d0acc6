/*
 * Lists the actions a report screen can send, each a subclass of one sealed type, so an exhaustive
 * `when` in a handler must cover all of them. Most carry a single value from the UI: a chosen tab
 * with its index, a filter item, a visibility flag, or a measured offset or size.
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.report.vm.tch.ClassVM
import com.jalrenex.report.vm.tch.CommentVM
import com.jalrenex.report.vm.tch.CourseVM
import com.jalrenex.report.vm.tch.ResearchVM
import com.jalrenex.report.vm.tch.SchoolVM
import com.jalrenex.report.vm.tch.StudentVM
import com.jalrenex.report.vm.tch.UnionVM

sealed class TchReportIntent {
    data class SelectIndicator(val index: Int, val tab: FuncEntity) : TchReportIntent()
    /**
     * The item is nullable, so a selection may carry no item.
     */
    data class SelectSchool(val item: FilterItemEntityV2?) : TchReportIntent()
    /**
     * Carries no data, so one shared object serves every send.
     */
    data object ConfirmSchoolFilter : TchReportIntent()
    data class ShowSchoolFilter(val isShow: Boolean) : TchReportIntent()
    data class ShowIndicatorHint(val isShow: Boolean) : TchReportIntent()
    data class ChangeIndicatorOffset(val offset: Offset) : TchReportIntent()
    data class ChangeIndicatorSize(val size: Size) : TchReportIntent()

    /**
     * Bundles two integers with seven view models, so a single intent hands all of them over
     * together.
     */
    data class Init(
        val mode: Int,
        val statID: Int,
        val unionVM: UnionVM,
        val schoolVM: SchoolVM,
        val researchVM: ResearchVM,
        val classVM: ClassVM,
        val courseVM: CourseVM,
        val commentVM: CommentVM,
        val studentVM: StudentVM,
    ) : TchReportIntent()


}
