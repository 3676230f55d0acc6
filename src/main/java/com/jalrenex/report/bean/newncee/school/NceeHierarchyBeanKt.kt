/*
 * Builds a table from a hierarchy bean: a header row, then one row per non-null class row. Three
 * local helpers each map a level index from 1 to 6 to one count field, in the header's order.
 * Content formats the count as cell text, extend supplies cell data and color picks the text
 * color. Returns null when data or its class rows are missing or empty.
 */
@file:JvmName("NceeHierarchyBeanKt")

package com.jalrenex.report.bean.newncee.school

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.scaleNumber

fun NceeHierarchyBean.table(): TableEntityV2? {
    // Returns null when data is absent; later reads of data then need no safe call.
    data ?: return null
    val classRow = data.classRows

    return if (classRow.isNullOrEmpty()) {
        null
    } else {
        val content = mutableListOf<RowCells>()

        // The six labels after the teacher column must keep the order of levels 1 to 6 used by the
        // helpers below.
        content.add(RowCells.fastRow {
            rowBackground = WhiteF5
            add("班级")
            add("班主任")
            fun rightTitle(label: String) {
                add(label)
            }
            rightTitle("本科")
            rightTitle("双一流")
            rightTitle("211")
            rightTitle("985")
            rightTitle("C9")
            rightTitle("清北")
        })

        // A null count, or a level outside 1..6, gives null text; otherwise the scaled number gets
        // 人 appended.
        fun NceeHierarchyClassRow?.content(level: Int): String? {
            val n = when (level) {
                1 -> this?.benke
                2 -> this?.shuangyiliu
                3 -> this?.eryiyi
                4 -> this?.jiubawu
                5 -> this?.c9
                6 -> this?.qingbei
                else -> null
            }
            return n?.scaleNumber()?.let { "${it}人" }
        }

        // Cells with a positive count carry "classNum，level" as their extend value
        fun NceeHierarchyClassRow?.extend(level: Int): String? {
            val n = when (level) {
                1 -> this?.benke
                2 -> this?.shuangyiliu
                3 -> this?.eryiyi
                4 -> this?.jiubawu
                5 -> this?.c9
                6 -> this?.qingbei
                else -> null
            }
            // Zero, negative or null counts give null; e.g. classNum "3", level 2 and shuangyiliu
            // 5 give "3，2", with a full-width comma.
            return if ((n ?: 0) > 0) "${this?.classNum}，$level" else null
        }

        // Applies the same positive-count test as extend, so cells in themeColor are exactly the
        // ones with cell data.
        fun NceeHierarchyClassRow?.color(level: Int): Color {
            val b = when (level) {
                1 -> (this?.benke ?: 0) > 0
                2 -> (this?.shuangyiliu ?: 0) > 0
                3 -> (this?.eryiyi ?: 0) > 0
                4 -> (this?.jiubawu ?: 0) > 0
                5 -> (this?.c9 ?: 0) > 0
                6 -> (this?.qingbei ?: 0) > 0
                else -> false
            }
            return if (b) themeColor else fontTitleColor
        }

        classRow.forEach {
            // Null entries are skipped, so the table can have fewer rows than the list.
            it ?: return@forEach
            content.add(
                RowCells.fastRow {
                    add(it.classNum)
                    add(it.teacherName)
                    add(it.content(1), cellData = it.extend(1), fontStyle = TextStyle(color = it.color(1), fontSize = 12.sp))
                    add(it.content(2), cellData = it.extend(2), fontStyle = TextStyle(color = it.color(2), fontSize = 12.sp))
                    add(it.content(3), cellData = it.extend(3), fontStyle = TextStyle(color = it.color(3), fontSize = 12.sp))
                    add(it.content(4), cellData = it.extend(4), fontStyle = TextStyle(color = it.color(4), fontSize = 12.sp))
                    add(it.content(5), cellData = it.extend(5), fontStyle = TextStyle(color = it.color(5), fontSize = 12.sp))
                    add(it.content(6), cellData = it.extend(6), fontStyle = TextStyle(color = it.color(6), fontSize = 12.sp))
                }
            )
        }

        // The eight equal weights give one column each to class, teacher and the six tiers.
        TableEntityV2(
            content,
            TableConfig(listOf(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f))
        )
    }
}
