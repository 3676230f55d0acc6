package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.data.entity.QuEntity

class ReportCommentActivity : RemasterActivity() {

    //=======【答案解析】
    @Composable
    fun InfoAnswer(modifier: Modifier = Modifier, isAnswerSimilar: Boolean, quList: List<QuEntity>, onUpdateHeight: (Int, Int) -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(space1_5x), horizontalAlignment = Alignment.Start, modifier = modifier) {
            if (isAnswerSimilar) {
                // The banner shows whenever isAnswerSimilar is true, and its text changes on an
                // empty list so no recommendation is promised when quList holds none.
                Text(
                    text = if (quList.isEmpty()) "当前试题没有答案解析。" else "当前试题没有答案解析，已为您推荐同类题。",
                    color = accent3, fontSize = 14.spt,
                    modifier = Modifier.fillMaxWidth().background(accent3Secondary).padding(horizontal = space1x, vertical = space0_5x)
                )
            }
            // Each QuItem gets its list index, so onUpdateHeight can report heights per position.
            quList.forEachIndexed { index, quEntity -> QuItem(Modifier, index, quEntity, onUpdateHeight) }
        }
    }

    //=======【同类题】
    @Composable
    fun InfoSimilar(modifier: Modifier = Modifier, quList: List<QuEntity>, isExpand: Boolean, onUpdateHeight: (Int, Int) -> Unit, onChangeSimilarExpand: () -> Unit) {
        // An empty list renders only the notice, not the Column, so the expand link never appears
        // without questions.
        if (quList.isEmpty()) Box(modifier, Alignment.TopStart) {
            Text(text = "当前未找到相关同类题！", color = accent3, fontSize = 14.spt,
                modifier = Modifier.fillMaxWidth().background(accent3Secondary).padding(horizontal = space1x, vertical = space0_5x))
        } else Column(verticalArrangement = Arrangement.spacedBy(space1_5x), horizontalAlignment = Alignment.Start, modifier = modifier) {
            // The first similar question is always rendered, and the rest only when isExpand is
            // true. With three items collapsed, only index 0 shows.
            list@ quList.forEachIndexed { index, quEntity ->
                if (index == 0) QuItem(Modifier, index, quEntity, onUpdateHeight)
                else if (isExpand) QuItem(Modifier, index, quEntity, onUpdateHeight)
            }
            // The expand toggle is shown only while collapsed and nothing here collapses the list
            // again, so once expanded the list stays expanded until the caller resets isExpand.
            if (!isExpand) Text(text = "查看答案解析", color = themeColor, fontSize = 14.spt,
                modifier = Modifier.align(Alignment.End).clickable(onClick = remember(onChangeSimilarExpand) { { onChangeSimilarExpand() } }))
        }
    }

}
