/*
 * Draws the mistake-reason panel from the comment-detail view model's mistakeReasonState. It
 * always shows a line with the class and score rate. An overview text, a web page and a table
 * follow, each skipped when its field is blank or the table is empty.
 */
package com.jalrenex.report.ui.comment

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

/**
 * The mistake-reason panel of a homework question: the class's score rate, the error overview,
 * the report page when there is one, and one row per student with their error analysis.
 */
@Composable
fun MistakeReason() {
    val vm = LocalCommentDetailVM.current
    val state by vm.mistakeReasonState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "班级：${state.classNum.ifBlank { "-" }}　得分率：${state.scoreRate.ifBlank { "-" }}",
            color = fontTitleColor,
            fontSize = 14.sp
        )
        if (state.content.isNotBlank()) {
            Text(text = state.content, color = fontContentColor, fontSize = 14.sp)
        }
        if (state.url.isNotBlank()) {
            // The factory creates the WebView once. update calls loadUrl only when the view's
            // current url differs from state.url, so a recomposition with the same url does not
            // reload the page.
            AndroidView(
                factory = { WebView(it).apply { settings.javaScriptEnabled = true } },
                update = { if (it.url != state.url) it.loadUrl(state.url) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp)
            )
        }
        // The table is drawn only when the tablev2 isNullOrEmpty extension reports content.
        if (!state.table.isNullOrEmpty()) {
            TableFormV2(modifier = Modifier.fillMaxWidth(), entity = state.table)
        }
    }
}
