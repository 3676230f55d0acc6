// Stand-in for Pdf-Viewer's PdfRendererView (the served 2.1.1 lacks the render callbacks): downloads
// a PDF with 2.1.1's PdfDownloader and shows its pages, drawn by the framework's PdfRenderer.
package com.rajat.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import java.io.File

class PdfRendererView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface StatusCallBack {
        fun onPdfLoadStart() {}
        fun onPdfLoadProgress(progress: Int, downloadedBytes: Long, totalBytes: Long?) {}
        fun onPdfLoadSuccess(absolutePath: String) {}
        fun onError(error: Throwable) {}
        fun onPageChanged(currentPage: Int, totalPage: Int) {}
        fun onPdfRenderStart() {}
        fun onPdfRenderSuccess() {}
    }

    var statusListener: StatusCallBack? = null
    private val layoutManager = LinearLayoutManager(context)
    private val recyclerView = RecyclerView(context)
    private var renderer: PdfRenderer? = null
    private var shownPage = -1

    init {
        recyclerView.layoutManager = layoutManager
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) = reportPage()
        })
    }

    fun initWithUrl(url: String, scope: CoroutineScope) {
        // The library's initWithUrl takes request headers; this stub always sends an empty
        // HeaderData.
        PdfDownloader(scope, HeaderData(), url, object : PdfDownloader.StatusListener {
            override fun getContext(): Context = this@PdfRendererView.context
            override fun onDownloadStart() {
                statusListener?.onPdfLoadStart()
            }

            override fun onDownloadProgress(currentBytes: Long, totalBytes: Long) {
                val progress = if (totalBytes > 0) (currentBytes * 100 / totalBytes).toInt() else 0
                statusListener?.onPdfLoadProgress(progress, currentBytes, totalBytes.takeIf { it > 0 })
            }

            override fun onDownloadSuccess(absolutePath: String) {
                statusListener?.onPdfLoadSuccess(absolutePath)
                render(File(absolutePath))
            }

            override fun onError(error: Throwable) {
                statusListener?.onError(error)
            }
        })
    }

    private fun render(file: File) {
        statusListener?.onPdfRenderStart()
        try {
            renderer?.close()
            val pdf = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
            renderer = pdf
            recyclerView.adapter = PageAdapter(pdf)
            shownPage = -1
            statusListener?.onPdfRenderSuccess()
            post { reportPage() }
        } catch (e: Exception) {
            statusListener?.onError(e)
        }
    }

    private fun reportPage() {
        val page = layoutManager.findFirstVisibleItemPosition()
        val total = renderer?.pageCount ?: return
        if (page != RecyclerView.NO_POSITION && page != shownPage) {
            shownPage = page
            statusListener?.onPageChanged(page + 1, total)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer?.close()
        renderer = null
    }

    /** One image a page, drawn at the list's width when it is bound. */
    private inner class PageAdapter(private val pdf: PdfRenderer) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pdf.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                adjustViewBounds = true
                layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (renderer !== pdf) return
            // Each bind opens and draws the page on the main thread with no bitmap cache, while
            // the library renders pages off the main thread and caches them.
            pdf.openPage(position).use { page ->
                val width = recyclerView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
                val bitmap = Bitmap.createBitmap(width, maxOf(1, width * page.height / page.width), Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            }
        }
    }
}
