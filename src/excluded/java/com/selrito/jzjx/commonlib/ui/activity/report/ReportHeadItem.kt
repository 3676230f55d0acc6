/*
 * Lazy list item content that renders the report header with a fixed title and a medal drawable,
 * padded 16 dp on all sides.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrito.jzjx.commonlib.R

internal class ReportHeadItem(
    private val activity: ReportActivity,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // ReportHead is resolved with the activity as receiver, so this item works only with a
        // ReportActivity instance supplied at construction.
        with(activity) {
            ReportHead(
                modifier = Modifier.padding(16.dp),
                drawableId = R.drawable.ic_rpt_medal_tch,
                title = "成绩概况",
            )
        }
    }
}
