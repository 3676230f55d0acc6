// Stand-in for Pdf-Viewer's PdfSource (not in the served 2.1.1): where a PDF comes from.
package com.rajat.pdfviewer.util

sealed class PdfSource {
    data class Remote(val url: String) : PdfSource()
}
