package com.jalrenex.report.ui.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity

// Draws each scoring criterion as a clickable row with dividers, its name, its score text
// and its progress.
@Composable
private fun ProgressTable(
    modifier: Modifier = Modifier,
    dataList: List<ScoringCriteriaEntity>,
    onClick: (name: String) -> Unit
) {
    Column(modifier = modifier) {
        // Only the first row gets a top divider and every row draws its own bottom one, so
        // neighbouring rows share one line. An empty list draws nothing.
        dataList.forEachIndexed { index, entity ->
            if (index == 0) HorizontalDivider(thickness = .5.dp, color = colorLine)
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .clickIntervalNoRipple { onClick(entity.name) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With the dividers below, these draw the row's left edge, middle split and right
                // edge.
                VerticalDivider(thickness = .5.dp, color = colorLine)
                // Weights 4 and 5 split the row, giving the name 4/9 and the score column 5/9 of
                // the width.
                Text(
                    text = entity.name,
                    modifier = Modifier
                        .weight(4f)
                        .padding(horizontal = 8.dp, vertical = 0.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                VerticalDivider(thickness = .5.dp, color = colorLine)
                // The progress lambdas are remembered with entity as key, so SignProgress gets the
                // same instances until entity changes.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(5f)
                        .padding(horizontal = 8.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    content = {
                        Text(
                            "得分率:${entity.scoreRate}/总分:${entity.totalScore}",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        val first = remember(entity) { { firstProgress(entity) } }
                        val second = remember(entity) { { secondProgress(entity) } }
                        SignProgress(first = first, second = second)
                    }
                )
                VerticalDivider(thickness = .5.dp, color = colorLine)
            }
            HorizontalDivider(thickness = .5.dp, color = colorLine)
        }
    }
}
