/*
 * Builds the research report's key-students card, a two-column table of labelled categories shown
 * only while permissionState allows rank display. The rows come from the teacher view model's mode
 * checks and the permission level, and are held as a remembered TableEntityV2. The card's detail
 * link starts KeyPointStuActivity with exam identifiers from kernalState, the level from
 * permissionState and the subject from the research view model's internalState. Both view models
 * come from composition locals, which must be provided above this composable.
 */
package com.jalrenex.report.ui.report.research

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.ui.KeyPointStuActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalResearchViewModel
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
fun KeyPointStu() {
    val context = LocalContext.current
    val vm = LocalTchViewModel.current
    val kernalState = vm.kernalState.collectAsState()
    val permissionState = vm.permissionState.collectAsState()

    val researchVM = LocalResearchViewModel.current
    val internalState = researchVM.internalState.collectAsState()

    // The rows are rebuilt when the rank flag or level in permissionState changes; later changes
    // to mode alone don't rebuild them.
    val tableState = remember(permissionState.value.isDisplayRank, permissionState.value.level) {
        val tableItems = ArrayList<RowCells>()
        // In union mode the two ranking rows need isDisplayRank and a level whose id is at least
        // SENIOR's. A null level is compared as PRIMARY.
        if (vm.isModeUnion()) {
            if (permissionState.value.isDisplayRank && (permissionState.value.level ?: Level.PRIMARY).id >= Level.SENIOR.id) {
                tableItems.add(RowCells.fastRow {
                    rowBackground = whiteF5
                    add("前5名")
                    add("后5名")
                })
                tableItems.add(RowCells.fastRow {
                    add("进步最大前5名")
                    add("退步最大后5名")
                })
            }
            // The third row is left out in assign mode in both branches. So union plus assign mode
            // with a level below SENIOR yields a table with no rows.
            if (!vm.isModeAssign()) {
                tableItems.add(RowCells.fastRow {
                    add("临界生")
                    add("优生劣科")
                })
            }
        } else {
            // Outside union mode the ranking rows are added without a level check.
            tableItems.add(RowCells.fastRow {
                rowBackground = whiteF5
                add("前5名")
                add("后5名")
            })
            tableItems.add(RowCells.fastRow {
                add("进步最大前5名")
                add("退步最大后5名")
            })
            if (!vm.isModeAssign()) {
                tableItems.add(RowCells.fastRow {
                    add("临界生")
                    add("优生劣科")
                })
            }
        }

        // Two equal weights split the width evenly. Every row above adds exactly two cells to
        // match.
        val config = TableConfig(floatArrayOf(1f, 1f).toList())
        // Nothing here writes this state again. A new table only comes from the remember keys
        // changing.
        mutableStateOf(
            TableEntityV2(
                rows = tableItems,
                config = config
            )
        )
    }

    // When this is false the card is skipped, but tableState is still built above.
    if (permissionState.value.isDisplayRank) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "重点关注学生",
            icon = R.drawable.ic_stu_check,
            descContent = {
                val onDetail = remember(context, kernalState, permissionState, internalState) {
                    {
                        // The remember keys are State holders, which keep the same identity across
                        // recompositions, so the lambda is reused. It reads .value at click time,
                        // so it still launches with current values. A null subjectID is sent as
                        // -1. isDisplayRank is passed as true because the card only appears when
                        // it is true.
                        KeyPointStuActivity.startResearch(
                            context = context,
                            examMode = kernalState.value.examMode,
                            statID = kernalState.value.statID,
                            examID = kernalState.value.examID,
                            schoolID = kernalState.value.schoolID,
                            level = permissionState.value.level?.id,
                            subjectID = internalState.value.subjectID ?: -1,
                            subjectName = internalState.value.subjectName,
                            isDisplayRank = true
                        )
                    }
                }
                LineText(text = "详情", onClick = onDetail)
            }
        ) {
            TableFormV2(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                entity = tableState.value
            )
        }
    }
}
