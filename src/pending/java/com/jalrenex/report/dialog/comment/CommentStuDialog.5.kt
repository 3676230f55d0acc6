package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5

@Composable
private fun EditObjective(
    modifier: Modifier = Modifier,
    isHomework: Boolean,
    answer: String,
    options: List<Int>,
    selectedItem: List<Int>,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onClick: (index: Int) -> Unit,
    onClear: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The answer line is always shown, even when options is empty.
        Text("学生作答选项：${answer}", style = MaterialTheme.typography.titleSmall)
        // The add, remove, option and clear controls appear only for homework that has at least
        // one option. Otherwise only the answer line is shown.
        if (options.isNotEmpty() && isHomework) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(38.dp, 34.dp)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickIntervalNoRipple(100L) { onRemove() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(com.jalrenex.lib.R.drawable.ic_remove),
                        contentDescription = null,
                        tint = fontContentColor
                    )
                }
                Box(
                    modifier = Modifier
                        .size(38.dp, 34.dp)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickIntervalNoRipple(100L) { onAdd() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(com.jalrenex.lib.R.drawable.ic_add),
                        contentDescription = null,
                        tint = fontContentColor
                    )
                }
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // onClick receives the option value itself, not its position in the list, even
                // though its parameter is named index. Selection is also checked by value, so
                // duplicate values highlight together.
                options.forEachIndexed { _, each ->
                    val isSelected = each in selectedItem
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .border(if (isSelected) 1.dp else 0.dp, fontContentColor, RoundedCornerShape(17.dp))
                            .background(whiteF5, RoundedCornerShape(17.dp))
                            .clickIntervalNoRipple(100L) { onClick(each) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(each.toString())
                    }
                }
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(whiteF5, RoundedCornerShape(17.dp))
                        .clickIntervalNoRipple(100L) { onClear() },
                    contentAlignment = Alignment.Center
                ) {
                    Text("清空")
                }
            }
        }
    }
}
