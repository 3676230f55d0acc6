/*
 * Shows an exam PDF that is downloaded into a local cache file, and lets the user share its URL or
 * email a document link. The caller passes an ExamPdfDataObj under the extra key "pdfData".
 * initView reads it, wires the title bar and buttons, starts the PDF download and loads the file
 * into the viewer when the download finishes. sendEmail shows an address dialog and hands the
 * address to HwkViewModel. initData observes pdfSendData, and that result closes the loading
 * state. shareFile holds the PDF only when there is no docx URL; otherwise genShareFile downloads
 * the docx to use instead.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.ExamPdfDataObj
import com.jalrenex.lib.storage.datastore.readEmailTitle
import com.jalrenex.lib.storage.datastore.saveEmailTitle
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.ShareUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkPerviewDialogData
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.HwkDraftDialog
import com.selrito.jzjx.commonlib.ui.dialog.ShareDialog
import com.selrito.jzjx.commonlib.utils.CacheUtil
import com.selrito.jzjx.commonlib.utils.download.DownloadCallback
import com.selrito.jzjx.commonlib.utils.download.DownloadUtil
import com.selrito.jzjx.commonlib.databinding.ActivityPdfViewBinding
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * PDF预览页面Activity
 */
class PdfViewActivity : BaseActivity<ActivityPdfViewBinding>() {

    companion object {
        /**
         * 启动方法
         * @param context 上下文
         * @param pdfData PDF相关参数
         */
        fun start(context: Context?, pdfData: ExamPdfDataObj) {
            // The extra is written under "pdfData", the same key that initView reads back.
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra("pdfData", pdfData)
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }

    private val TAG = "PDFPreview"

    /**
     * Filled in initView and used by the click handlers, the download callbacks and sendEmail.
     */
    private var pdfData: ExamPdfDataObj? = null
    /**
     * Set only when the PDF download finishes, so it stays null while the download runs or after
     * it fails.
     */
    private var pdfFile: File? = null
    private var shareFile: File? = null
    private val shareDialog = ShareDialog()
    /**
     * A single dialog instance is kept for the activity, so each email attempt shows it again with
     * new data.
     */
    private val emailDialog = HwkDraftDialog()
    
    private val viewModel: HwkViewModel by viewModels()

    override fun initView() {
        pdfData = intent.getSerializableExtra("pdfData") as ExamPdfDataObj
        if (ClientUtil.isDebug()) Log.i(TAG, "========pdfData===${Gson().toJson(pdfData)}===")

        if (null == pdfData) {
            ToastCompose.showErrorShort(this, "数据不正确")
            return
        }

        // 设置顶部名称
        binding.titleBar.setTitle(pdfData?.name)
        binding.titleBar.setOnBackClickListener { finish() }
        binding.shareBtn.setOnClickListener {
            // A null pdfUrl is shared as an empty string.
            val shareUrl = pdfData?.pdfUrl ?: ""
            ShareUtil.share(this, shareUrl)
        }

        binding.emailBtn.setOnClickListener {
            sendEmail()
        }

        // 下载PDF文件
        showLoading()
        val pdfUrl = pdfData!!.pdfUrl
        DownloadUtil.download(
            pdfUrl,
            CacheUtil.getPracticeCacheImgFile(pdfUrl),
            false,
            object : DownloadCallback {
                override fun onStart(fileSize: Long) {
                    // 开始下载
                    if (ClientUtil.isDebug()) Log.i(TAG, "pdf download onStart fileSize=$fileSize")
                }

                override fun onProgress(progress: Int) {
                    // 下载进度
                    if (ClientUtil.isDebug()) Log.i(TAG, "pdf download progress=$progress")
                }

                override fun onFinish(file: File) {
                    // 下载完成
                    if (ClientUtil.isDebug()) Log.i(TAG, "pdf download onFinish")
                    // Every terminal callback, onFinish and onError, hides the loading indicator
                    // that was shown before the download started.
                    hideLoading()
                    // 显示PDF
                    pdfFile = file
                    binding.pdfView.fromFile(file)
                        .defaultPage(1)
                        .enableAnnotationRendering(true) // 启用标注渲染
                        .onPageError { _, t ->
                            ToastCompose.showErrorShort(this@PdfViewActivity, t.toString())
                        }
                        .load()

                    // The PDF becomes the share file only when there is no docx URL, null or
                    // empty. Otherwise shareFile stays null, so genShareFile goes on to fetch the
                    // docx.
                    if (pdfData?.docxUrl.isNullOrEmpty()) {
                        shareFile = file
                    }
                }

                override fun onError(errorInfo: String) {
                    // 加载失败
                    if (ClientUtil.isDebug()) Log.i(TAG, "pdf download onError errorInfo " + errorInfo)
                    hideLoading()
                    ToastCompose.showErrorShort(this@PdfViewActivity, "PDF文件下载失败")
                }
            })

        // The send-result observer is registered after the download starts, and it is bound to
        // this activity's lifecycle.
        initData()
    }

    private fun initData() {
        // Each sendEmail call that reaches the view model shows the loading indicator, and this
        // observer hides it again. The dialog closes only when the send succeeds, so the user can
        // retry after a failure.
        viewModel.pdfSendData.observe(this) {  data ->
            hideLoading()
            if (data.isSuccess()) {
                emailDialog.dismissAllowingStateLoss()
                ToastCompose.showSuccessShort(this@PdfViewActivity, "邮件发送成功")
            } else {
                ToastCompose.showErrorShort(this@PdfViewActivity, "邮件发送失败")
            }
        }
    }

    /**
     * 下载word，用于分享
     */
    private fun genShareFile() {
        // A file that is already known is shared straight away. This is the PDF when there is no
        // docx URL, or a docx downloaded earlier.
        shareFile?.let {
            if (ClientUtil.isDebug()) Log.i(TAG, "toShareFile 11")
            toShareFile()
            return
        }

        // 存在WORD文件时进行下载
        val docxUrl = pdfData!!.docxUrl
        if (docxUrl.isNotEmpty()) {
            showLoading()
            DownloadUtil.download(
                docxUrl,
                CacheUtil.getPracticeCacheImgFile(docxUrl),
                false,
                object : DownloadCallback {
                    override fun onStart(fileSize: Long) {
                        // 开始下载
                        if (ClientUtil.isDebug()) Log.i(TAG, "word download onStart fileSize=$fileSize")
                    }

                    override fun onProgress(progress: Int) {
                        // 下载进度
                        if (ClientUtil.isDebug()) Log.i(TAG, "word download progress=$progress")
                    }

                    // The downloaded docx is kept in shareFile, so later share requests skip the
                    // download.
                    override fun onFinish(file: File) {
                        // 下载完成
                        if (ClientUtil.isDebug()) Log.i(TAG, "word download onFinish")
                        hideLoading()
                        // 整理分享
                        shareFile = file
                        toShareFile()
                    }

                    override fun onError(errorInfo: String) {
                        // 加载失败，改用PDF文件分享
                        if (ClientUtil.isDebug()) Log.e(TAG, "word download WORD文件下载失败 onError errorInfo $errorInfo")
                        hideLoading()
                        // If the docx cannot be fetched, the PDF is used instead. pdfFile is still
                        // null when the PDF has not finished downloading, and toShareFile then
                        // shows the error toast.
                        shareFile = pdfFile
                        toShareFile()
                    }
                })
            return
        }
        if (ClientUtil.isDebug()) Log.i(TAG, "toShareFile 33")
        // With no docx URL the share falls back to the PDF file.
        shareFile = pdfFile
        toShareFile()
    }

    private fun toShareFile() {
        if (ClientUtil.isDebug()) Log.i(TAG, "toShareFile")
        // When shareFile is null, the elvis branch shows a failure toast instead.
        shareFile?.let {
            if (ClientUtil.isDebug()) Log.i(TAG, "it.absolutePath=${it.absolutePath}")
            if (ClientUtil.isDebug()) Log.i(TAG, "it.absolutePath=${it.name}")
            val absolutePath = it.absolutePath.replace(it.name, pdfData!!.name)
            if (ClientUtil.isDebug()) Log.i(TAG, "it.absolutePath=${absolutePath}")
        } ?: ToastCompose.showErrorShort(this, "文件下载失败，无法分享")
    }

    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        // Releases the viewer's rendering resources when the activity's lifecycle is destroyed.
        binding.pdfView.recycle()
    }

    private fun sendEmail() {
        if (pdfData == null) {
            return
        }

        // 传递WORD文件
        val path = if (pdfData?.docxUrl.isNullOrBlank()) {
            // 传递PDF文件
            pdfData?.pdfUrl 
        } else {
            pdfData?.docxUrl
        }

        // Returns silently when neither URL is usable, so the dialog is not shown.
        if (path.isNullOrBlank()) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            // The stored address is read on the IO dispatcher, and await suspends without blocking
            // the main thread. A null result pre-fills the dialog with an empty string.
            val emailString = async(Dispatchers.IO) { readEmailTitle() }.await()
            emailDialog.updateData(LocalHwkPerviewDialogData(resources.getString(R.string.exam_title_send_email), emailString?:""))
            // The check only requires a non-empty input containing "@". For example, "a@b" is
            // sent, while "abc" is ignored and the dialog stays open.
            emailDialog.setOnOKClickListener { s ->
                if (s.isNotEmpty() && s.contains("@")) {
                    // 邮件数据有效
                    lifecycleScope.launch(Dispatchers.IO) {
                        // 保存最新的邮箱，用于界面显示
                        saveEmailTitle(s)
                    }
                    // Saving the address runs in a separate coroutine that is not awaited, so the
                    // send starts whether or not the save has finished.
                    showLoading()
                    viewModel.sendEmail(pdfData!!.name, s, path)
                }
            }
            // The dialog is shown only after the address has been loaded and the listener set,
            // because both happen earlier in the same coroutine.
            emailDialog.show(supportFragmentManager)
        }
    }
}
