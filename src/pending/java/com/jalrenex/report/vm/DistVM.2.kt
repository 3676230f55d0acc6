package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

class DistVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(DistUiState.InternalState())
    private val infoState = MutableStateFlow(DistUiState.InfoState())
    private val filterState = MutableStateFlow(DistUiState.FilterState())
    private val distList: SnapshotStateList<DistEntity> = mutableStateListOf<DistEntity>()

    /**
     * 刷新新联考-高分群体
     */
    suspend fun refreshNewUnionHighScoreMass() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "高分群体")
        val bean = ApiNewUnionManager.highScoreMass(
            internalState.value.statID, internalState.value.schoolID ?: -1, internalState.value.categoryID, internalState.value.rank
        )
        // The list is cleared before the success check, so a failed request leaves nothing from
        // the previous load on screen.
        distList.clear()
        if (bean.isSuccess) {
            // A rank column is shown only if at least one student has a rank other than -1
            val hasSchoolRank = bean.data?.filterNotNull()?.flatMap { it.students?.filterNotNull().orEmpty() }.orEmpty().any { it.schoolRank != -1 }
            val hasUnionRank = bean.data?.filterNotNull()?.flatMap { it.students?.filterNotNull().orEmpty() }.orEmpty().any { it.unionRank != -1 }
            // The class filter is built only on the first successful load. Later refreshes keep
            // the user's current class selection. Each distinct class name serves as both key and
            // label.
            if (filterState.value.classFilter == null) {
                val items = bean.data?.filterNotNull()?.groupBy { it.classNum }?.keys?.filterNotNull()?.mapIndexed { index, s -> Triple(index, s, s) }.orEmpty()
                val tmpFilter = FilterEntityV2.genFilterWithAll(5, "班级", null, "全部班级", 0, items = items)
                filterState.value = filterState.value.copy(classFilter = tmpFilter, cls = tmpFilter.children.firstOrNull())
            }
            val schooRankRow = RowCells.fastRow {
                setRowBackground(whiteF5)
                add("姓名")
                add("总分")
                if (internalState.value.isDisplayRank) {
                    if (hasSchoolRank) add("校排名")
                    if (hasUnionRank) add("整体排名")
                }
            }
            // There is one equal weight per header cell, so the optional rank columns stay aligned
            // between the header and the data rows.
            val columnWeight = mutableListOf<Float>().apply { for (i in 0..<schooRankRow.cells.size) add(1f) }
            bean.data
                ?.filterNotNull()
                ?.filter { it.classNum != "整体" && it.classNum != "本校" && it.classNum != "整体高位班级" }
                ?.filter { filterState.value.cls?.key == null || it.classNum == filterState.value.cls?.key?.toString() }
                .orEmpty()
                .forEach {
                    distList.add(DistEntity.ParentEntity(groupName = it.classNum ?: "-", totalNum = "共${it.total ?: "0"}人", rank = "占比${it.proportion?.percent() ?: "-"}"))
                    val data = it.students?.filterNotNull().orEmpty()
                    // A class with no students gets an empty marker and no table header.
                    if (data.isEmpty()) distList.add(DistEntity.EmptyEntity())
                    data.forEachIndexed { stuIndex, stu ->
                        if (stuIndex == 0) distList.add(
                            DistEntity.RowEntity(
                                rowCells = schooRankRow, config = TableConfig(columnWeight = columnWeight), header = true, last = false
                            )
                        )
                        distList.add(
                            DistEntity.RowEntity(
                                rowCells = RowCells.fastRow {
                                    setRowIntData(stu.studentId)
                                    setRowStringData(stu.name)
                                    add(stu.name)
                                    add(stu.score?.scaleNumber())
                                    // These conditions must match the header row, or the data rows
                                    // would have a different number of cells from it.
                                    if (internalState.value.isDisplayRank) {
                                        if (hasSchoolRank) add(stu.schoolRank?.rank())
                                        if (hasUnionRank) add(stu.unionRank?.rank())
                                    }
                                },
                                config = TableConfig(columnWeight = columnWeight),
                                header = false,
                                last = stuIndex == data.lastIndex
                            )
                        )
                    }
                }
        }
        // A successful response that yields no rows still ends in ERROR, but without the server
        // message that a failed request carries.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg }
            else if (distList.isNotEmpty()) LoadingState.IDLE else LoadingState.ERROR
        )
    }

}
