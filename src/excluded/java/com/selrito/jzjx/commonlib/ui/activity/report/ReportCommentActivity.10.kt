package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.TextView
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.utils.LogUtil

// Screen for commenting on a report; the companion helpers start it with the report data as extras.
class ReportCommentActivity : RemasterActivity() {

    // One question item: its title in a row, followed by the rendered question content.
    @Composable
    private fun QuItem(
        modifier: Modifier = Modifier,
        index: Int,
        entity: QuEntity,
        onUpdateHeight: (Int, Int) -> Unit
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(space1x),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TextView(
                    text = entity.title,
                    fontSize = 14.spt,
                    fontWeight = FontWeight.Medium,
                    color = themeColor
                )
            }

            // The question body renders below the title row, spaced by space1x from the Column
            // arrangement.
            QuView(quCtx = entity.div)
        }
    }

    companion object {


        fun start(
            context: Context?,
            statID: Int,
            examID: Int,
            examPaperID: Int,
            classNum: String,
            subjectID: Int,
            bean: ReportSubjectClsScoreRateBean,
            defQuNum: String?=null
        ) {
            val intent = Intent(context, ReportCommentActivity::class.java)
                .apply {
                    // Extra keys are plain string literals, so they must match exactly wherever
                    // the screen reads them.
                    putExtra("statID", statID)
                    putExtra("examID", examID)
                    putExtra("classNum", classNum)
                    putExtra("subjectID", subjectID)
                    // The bean goes under "beanV1" so the screen can tell this entry from
                    // startTemp, which uses "beanV2"; only one of the two keys is set per launch.
                    putExtra("beanV1", bean)
                    // The value may be null; the "defQuNum" key is still written, holding a null
                    // string.
                    putExtra("defQuNum", defQuNum)
                }
            // With a null context the intent is built but nothing starts, and no error is raised.
            context?.startActivity(intent)
        }

        fun startTemp(context: Context?, examID: Int, classNum: String, subjectID: Int,
                      bean: ReportTempScoreRateBeanV2, defQuNum: String?=null) {
            LogUtil.i("CommentWTF", bean.toString())
            val intent = Intent(context, ReportCommentActivity::class.java)
                .apply {
                    putExtra("examID", examID)
                    putExtra("classNum", classNum)
                    putExtra("subjectID", subjectID)
                    // Only "beanV2" is set here, and there is no "statID" extra, so any reader of
                    // "statID" must handle its absence on this path.
                    putExtra("beanV2", bean)
                    putExtra("defQuNum", defQuNum)
                }
            // Same as in start: a null context makes this call a no-op.
            context?.startActivity(intent)
        }
    }

}
