/*
 * Shows a "key-focus students" report card as a two-column table of category names, with a detail
 * link. It reads exam state and permission state from the view model supplied through
 * LocalTchViewModel. The rows depend on the exam mode and the ranking permission. The card is
 * drawn only when ranking display is allowed. Tapping the link opens KeyPointStuActivity with
 * identifiers taken from the kernal state.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
fun KeyPointStu() {
    val context = LocalContext.current
    val vm = LocalTchViewModel.current
    val kernalState by vm.kernalState.collectAsState()
    val permissionState by vm.permissionState.collectAsState()
    // The table rows are built inside remember keyed on permissionState and the exam mode, so
    // changes to either after the first composition rebuild the rows.
    var tableFormEntity by remember(permissionState, vm.isModeUnion(), vm.isModeAssign()) {
        // In union mode the two ranking rows need both isDisplayRank and a level of at least
        // SENIOR. In any other mode they are always added. The critical-student row is added
        // whenever assign mode is off. For example, union mode with ranking off and assign off
        // yields one row, and non-union assign mode yields two rows.
        fun getRowCells(): MutableList<RowCells> {
            val rowList = mutableListOf<RowCells>()
            //条件一：是否有权限查看排名
            //仅总体模式才可以开启
            if (vm.isModeUnion()) {
                if (permissionState.isDisplayRank) {
                    // A missing level falls back to PRIMARY before it is compared with SENIOR.
                    val level = permissionState.level ?: Level.PRIMARY
                    //如果是高中及以上才可以显示
                    if (level.id >= Level.SENIOR.id) {
                        rowList.add(RowCells.fastRow {
                            // The first row added by a ranking branch gets the whiteF5 background.
                            // The critical-student row keeps the default background even when it
                            // is the only row.
                            rowBackground = whiteF5
                            add("前5名")
                            add("后5名")
                        })
                        rowList.add(RowCells.fastRow {
                            add("进步最大前5名")
                            add("退步最大后5名")
                        })
                    }
                }
                if (!vm.isModeAssign()) {
                    rowList.add(RowCells.fastRow {
                        add("临界生")
                        add("优生劣科")
                    })
                }
            } else {
                rowList.add(RowCells.fastRow {
                    rowBackground = whiteF5
                    add("前5名")
                    add("后5名")
                })
                rowList.add(RowCells.fastRow {
                    add("进步最大前5名")
                    add("退步最大后5名")
                })
                if (!vm.isModeAssign()) {
                    rowList.add(RowCells.fastRow {
                        add("临界生")
                        add("优生劣科")
                    })
                }
            }
            return rowList
        }

        val rowCells = getRowCells()
        // Two equal weights give two columns of the same width, one for each cell that fastRow
        // adds.
        val config = TableConfig(listOf(1f, 1f))
        mutableStateOf(TableEntityV2(rowCells, config))
    }

    // When ranking display is off, nothing is rendered, even in modes whose rows do not depend on
    // that flag.
    if (permissionState.isDisplayRank)
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "重点关注学生",
            icon = R.drawable.ic_stu_check,
            descContent = {
                LineText(text = "详情") {
                    // Reading the delegated kernalState inside the click lambda gives the exam,
                    // stat and school IDs current at tap time.
                    kernalState.run {
                        val level = permissionState.level
                        // isDisplayRank is passed as a literal true because this code only runs
                        // when that flag is set. The level ID stays null if the permission has no
                        // level.
                        KeyPointStuActivity.startSchool(
                            context = context,
                            examMode = examMode,
                            statID = statID,
                            examID = examID,
                            schoolID = schoolID,
                            level = level?.id,
                            isDisplayRank = true
                        )
                    }
                }
            },
        ) {
                // The table draws the entity remembered above, which is rebuilt only when one of
                // the remember keys changes.
                TableFormV2(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    entity = tableFormEntity
                )
        }
}
