/*
 * Composable that renders the "重点关注学生" report card: a two-column table of student-category labels
 * plus a "详情" link that opens KeyPointStuActivity. It reads state from the teacher, class, course,
 * comment and student view models. The teacher view model's mode checks and permission state
 * decide which label rows the table holds. On tap, kernalState.currentNav chooses which view model
 * supplies the class and subject parameters. Nothing is drawn unless permState.isDisplayRank is
 * true.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.ui.KeyPointStuActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalClassViewModel
import com.jalrenex.report.vm.LocalCommentViewModel
import com.jalrenex.report.vm.LocalCourseViewModel
import com.jalrenex.report.vm.LocalStudentViewModel
import com.jalrenex.report.vm.LocalTchViewModel

/**
 * 重点关注学生
 */

@Composable
fun KeyPointStu() {
    val context = LocalContext.current
    val tchVM = LocalTchViewModel.current
    val kernalState by tchVM.kernalState.collectAsState()
    val permState by tchVM.permissionState.collectAsState()
    val classVM = LocalClassViewModel.current
    val clsState by classVM.internalState.collectAsState()
    val courseVM = LocalCourseViewModel.current
    val couState by courseVM.internalState.collectAsState()
    val commentVM = LocalCommentViewModel.current
    val commentState by commentVM.internalState.collectAsState()
    val stuVM = LocalStudentViewModel.current
    val stuState by stuVM.internalState.collectAsState()
    // remember has no keys, so the rows are built once, on first composition, from the mode and
    // permState at that moment; later permission or mode changes do not rebuild the table.
    val tableEntityV2 by remember {
        val rows = mutableListOf<RowCells>()
        // In union mode the two ranking rows need both isDisplayRank and a level id at least
        // Level.SENIOR's id; a null level is treated as Level.PRIMARY.
        if (tchVM.isModeUnion()) {
            if (permState.isDisplayRank) {
                if ((permState.level ?: Level.PRIMARY).id >= Level.SENIOR.id) {
                    // Only the first row gets the whiteF5 background, in both branches.
                    rows.add(RowCells.fastRow {
                        rowBackground = whiteF5
                        add("前5名")
                        add("后5名")
                    })
                    rows.add(RowCells.fastRow {
                        add("进步最大前5名")
                        add("退步最大后5名")
                    })
                }
            }
            // The "临界生 / 优生劣科" row is left out whenever assign mode is on, in both branches.
            if (!tchVM.isModeAssign()) {
                rows.add(RowCells.fastRow {
                    add("临界生")
                    add("优生劣科")
                })
            }
        } else {
            // Outside union mode the ranking rows are added with no level or permission check
            // here; the isDisplayRank check at card level still gates the whole card.
            rows.add(RowCells.fastRow {
                rowBackground = whiteF5
                add("前5名")
                add("后5名")
            })
            rows.add(RowCells.fastRow {
                add("进步最大前5名")
                add("退步最大后5名")
            })
            if (!tchVM.isModeAssign()) {
                rows.add(RowCells.fastRow {
                    add("临界生")
                    add("优生劣科")
                })
            }
        }
        // Two equal weights, one for each of the two cells that every row adds.
        mutableStateOf(TableEntityV2(rows, TableConfig(listOf(1f, 1f))))
    }

    // The table may hold few rows here: in union and assign mode with a level below senior, no row
    // is added and only the card's title and link remain.
    if (permState.isDisplayRank) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "重点关注学生",
            icon = R.drawable.ic_stu_check,
            descContent = {
                LineText(text = "详情", onClick = {
                    if (kernalState.currentNav is TchReportNav.Course) {
                        // On the course screen every class and subject value comes from couState;
                        // a null class becomes "", and a missing subject becomes id -1 and name
                        // "".
                        val subject = couState.subject
                        // Both launch calls pass the same exam mode, stat, exam, school and level
                        // arguments and a trailing true; only the class and subject arguments
                        // differ by screen.
                        KeyPointStuActivity.startCourse(
                            context,
                            kernalState.examMode,
                            kernalState.statID,
                            kernalState.examID,
                            kernalState.schoolID,
                            permState.level?.id,
                            couState.classNum?.keyString() ?: "",
                            couState.classType,
                            subject?.keyInt() ?: -1,
                            subject?.name ?: "",
                            true
                        )
                    } else {
                        // currentNav is read once, so the four when blocks below all pick from the
                        // same state source; for example, on Comment every value comes from
                        // commentState.
                        val nav = kernalState.currentNav
                        val clsName = when (nav) {
                            TchReportNav.HeadClass -> clsState.classNum?.keyString() ?: ""
                            TchReportNav.Comment -> commentState.classNum?.keyString() ?: ""
                            TchReportNav.Student -> stuState.classNum?.keyString() ?: ""
                            else -> ""
                        }
                        // Unlike the other three values, the class type has no default, so null
                        // reaches startClass for any nav other than the three listed.
                        val clsType = when (nav) {
                            TchReportNav.HeadClass -> clsState.classType
                            TchReportNav.Comment -> commentState.classType
                            TchReportNav.Student -> stuState.classType
                            else -> null
                        }
                        // A null subject id here becomes -1 in the startClass call, matching the
                        // course branch.
                        val clsSubID = when (nav) {
                            TchReportNav.HeadClass -> clsState.subject?.keyInt()
                            TchReportNav.Comment -> commentState.subject?.keyInt()
                            TchReportNav.Student -> stuState.subject?.keyInt()
                            else -> null
                        }
                        val clsSubName = when (nav) {
                            // A null subject and a subject with a null name both give "".
                            TchReportNav.HeadClass -> clsState.subject?.let { it.name ?: "" } ?: ""
                            TchReportNav.Comment -> commentState.subject?.let { it.name ?: "" } ?: ""
                            TchReportNav.Student -> stuState.subject?.let { it.name ?: "" } ?: ""
                            else -> ""
                        }
                        // Any nav other than Course takes this path, including navs outside the
                        // three listed. Those get an empty class, a null type and subject -1 / "".
                        KeyPointStuActivity.startClass(
                            context,
                            kernalState.examMode,
                            kernalState.statID,
                            kernalState.examID,
                            kernalState.schoolID,
                            permState.level?.id,
                            clsName,
                            clsType,
                            clsSubID ?: -1,
                            clsSubName,
                            true
                        )
                    }
                })
            }
        ) {
            // Padding is applied on the start, end and bottom only, so the table sits directly
            // under the card's title area.
            TableFormV2(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(
                    start = 16.dp, end = 16.dp, bottom = 16.dp
                ),
                entity = tableEntityV2
            )
        }
    }

}
