/*
 * Creates a chart view that fills its parent, for use as a view factory on a given context.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.view.ViewGroup
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView

private object ReportCommentV2ChartFactory : (Context) -> AAChartView {
    override fun invoke(ctx: Context) = AAChartView(ctx).apply {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }
}
