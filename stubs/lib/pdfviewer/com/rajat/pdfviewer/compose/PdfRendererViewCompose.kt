// Stand-in for Pdf-Viewer's compose entry taking a PdfSource (not in the served 2.1.1): hosts a
// PdfRendererView that loads the source.
package com.rajat.pdfviewer.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.rajat.pdfviewer.PdfRendererView
import com.rajat.pdfviewer.util.PdfSource

@Composable
fun PdfRendererViewCompose(
    source: PdfSource,
    lifecycleOwner: LifecycleOwner,
    modifier: Modifier = Modifier,
    statusCallBack: PdfRendererView.StatusCallBack? = null,
) {
    // A new source gets a new view, which loads it once.
    key(source) {
        AndroidView(
            modifier = modifier,
            factory = { context ->
                PdfRendererView(context).apply {
                    statusListener = statusCallBack
                    when (source) {
                        is PdfSource.Remote -> initWithUrl(source.url, lifecycleOwner.lifecycleScope)
                    }
                }
            },
            update = { it.statusListener = statusCallBack },
        )
    }
}
