/*
 * Renders one student row of a lazy list: it takes the entity at the index, passes it with a click
 * handler to the activity's StudentItem, and adds a thin divider below every row but the last. The
 * handler opens QualityStatActivity for the current year when isStat is true, and otherwise
 * QualityActivity with the current task, subject, role and that role's count. Both starts are
 * given the same stuLauncher.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityStudentUiState
import com.selrito.jzjx.commonlib.vm.quality.QualityStuVM

class StuItemContent(
    private val items: List<QualityStuEntity>,
    private val activity: QualityStuActivity,
    private val context: Context,
    private val internalState: State<QualityStudentUiState.InternalState>,
    private val stuLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val vm: QualityStuVM,
    private val roleState: State<QualityStudentUiState.RoleState>,
    private val uiState: State<QualityStudentUiState.UiState>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val entity = items[index]
        // The lambda is rebuilt only when one of these keys changes. It reads internalState and
        // roleState through .value at click time, so it still sees their latest values.
        val onStudentClick = remember(context, internalState, stuLauncher, vm, roleState) {
            { studentId: Int, isStat: Boolean ->
                if (isStat) {
                    val listCursor =
                        QualityDef.stuStatList.indexOfFirst { stuStat -> stuStat.studentId == studentId }
                    // Debug builds log where the student sits in QualityDef.stuStatList, which is
                    // -1 when the student is absent.
                    if (ClientUtil.isDebug()) {
                        Log.i("StuListWTF", "listCursor -> $listCursor $studentId")
                    }
                    QualityStatActivity.start(
                        context,
                        studentId,
                        internalState.value.year,
                        stuLauncher
                    )
                } else {
                    // If vm.roleListV2 has no entry for the current role, a count of 0 is passed.
                    val entityRole = vm.roleListV2.firstOrNull { role -> role.role == roleState.value.role }
                    QualityActivity.start(
                        context,
                        internalState.value.taskID,
                        internalState.value.taskName,
                        entityRole?.count ?: 0,
                        roleState.value.role,
                        studentId,
                        internalState.value.subjectID,
                        stuLauncher
                    )
                }
            }
        }
        with(activity) {
            StudentItem(entity,onStudentClick)
        }
        // Compared against the last index of uiState's stuList, so the final row gets no divider.
        if (index != uiState.value.stuList.lastIndex) {
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
        }
    }
}
