package com.jalrenex.homework.ui.approve.dialog

import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.text.HtmlCompat
import com.jalrenex.lib.ui.fontTitleColor

/**
 * Shows a student's AI comment. The comment comes from the server as an HTML fragment, so it is
 * rendered through a TextView; plain text shows as it is.
 */
@Composable
internal fun AiCommentDialog(
    show: Boolean,
    aiCommentDiv: String,
    studentName: String,
    hide: () -> Unit,
) {
    if (!show) return
    Dialog(onDismissRequest = hide) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "$studentName AI评语",
                color = fontTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            AndroidView(
                factory = { TextView(it) },
                update = { it.text = HtmlCompat.fromHtml(aiCommentDiv, HtmlCompat.FROM_HTML_MODE_COMPACT) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 400.dp)
                    .verticalScroll(rememberScrollState())
            )
            TextButton(onClick = hide, modifier = Modifier.align(Alignment.End)) {
                Text("关闭")
            }
        }
    }
}
