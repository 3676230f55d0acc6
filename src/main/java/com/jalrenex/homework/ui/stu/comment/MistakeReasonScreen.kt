/*
 * Shows the mistake-reason page held in the comment detail VM's questionState in a WebView, or an
 * empty view while the address is blank.
 */
package com.jalrenex.homework.ui.stu.comment

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.ui.widget.EmptyView

/** The student's mistake-reason report, a page whose address the comment detail returns. */
@Composable
fun MistakeReasonScreen(modifier: Modifier = Modifier) {
    // Needs an ancestor that provides LocalStuHomeworkCmtDetailVM.
    val vm = LocalStuHomeworkCmtDetailVM.current
    val url = vm.questionState.collectAsState().value.mistakeUrl
    if (url.isBlank()) {
        EmptyView(modifier = modifier)
        return
    }
    // The WebView is created once with JavaScript on. update loads only when the address differs
    // from the view's current url, so recomposition doesn't reload the page.
    AndroidView(
        factory = { WebView(it).apply { settings.javaScriptEnabled = true } },
        update = { if (it.url != url) it.loadUrl(url) },
        modifier = modifier
    )
}
