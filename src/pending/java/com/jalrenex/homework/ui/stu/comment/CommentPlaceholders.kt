package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickNoRipple

/**
 * Shown while the student's homework is still being marked; "刷新" asks for the state again.
 */
@Composable
fun CommentMarking(onRefresh: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("作业批改中，请稍后查看", style = MaterialTheme.typography.bodyMedium)
        Text(
            "刷新",
            modifier = Modifier.clickNoRipple(onClick = onRefresh),
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline
        )
    }
}

/**
 * Shown when the submitted pages were not matched to the student: the number of unmatched
 * (exception) papers and the way to claim one.
 */
@Composable
fun EmptyHomeworkCommit(exceptionCount: Int, onClick: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("作业已提交，未找到你的答卷（异常答卷 $exceptionCount 份）", style = MaterialTheme.typography.bodyMedium)
        Text(
            "去认领",
            modifier = Modifier.clickNoRipple(onClick = onClick),
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline
        )
    }
}
