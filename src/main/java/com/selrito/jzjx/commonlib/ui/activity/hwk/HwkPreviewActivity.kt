/*
 * Shows the homework questions in HwkCache.bankQuList as a list grouped by question type, lets the
 * teacher change each question's score or remove it, and offers three actions: save as a draft,
 * preview as a PDF, or go on to publish. initView copies the optional intent extras onto
 * hwkParams, sets up the two-row-type recycler and requests the type list. The hwkQuTypeData
 * observer in initData then builds the rows through refreshData. Every score edit runs
 * refreshTitleScore and then refreshScore, and a removal also runs refreshQuIndex between them.
 * Edits write into the cached questions themselves, so later assign and PDF requests use the
 * edited scores and the shortened list.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.resources.ExamPdfDataObj
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.LocalExamParamsQuestion
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkPerviewDialogData
import com.selrito.jzjx.commonlib.data.rv.HwkPreviewContent
import com.selrito.jzjx.commonlib.data.rv.HwkPreviewTitle
import com.selrito.jzjx.commonlib.databinding.AHwkPreviewBinding
import com.selrito.jzjx.commonlib.databinding.ItemHwkPreviewQuBinding
import com.selrito.jzjx.commonlib.databinding.ItemHwkPreviewTitleBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.PdfViewActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.HwkDraftDialog
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkPreviewActivity : BindingActivity() {
    companion object {
        /**
         * Normal mode, where the save-draft button opens the draft title dialog.
         */
        const val MODE_DEF = 0
        /**
         * Draft mode renames the save-draft button to "继续选题", and that button then only closes
         * this screen.
         */
        const val MODE_DRAFT = 1 // 草稿

        /**
         * 通过 Cache 传入作业参数，以草稿模式打开
         */
        fun start(
            context: Context?,
            hwkParams: HwkAssignParams,
            launcher: ActivityResultLauncher<Intent>?
        ) {
            // Must run before the intent is launched, because the hwkParams field reads
            // HwkCache.assignParams when the activity object is created.
            HwkCache.setAssignParams(hwkParams)

            val intent = Intent(context, HwkPreviewActivity::class.java)
            intent.putExtra("mode", MODE_DRAFT)
            // The launcher is preferred so that the caller receives this screen's RESULT_OK.
            // Without one the activity is started plainly, and if context is also null nothing
            // starts.
            launcher?.launch(intent) ?: context?.startActivity(intent)
        }

        /**
         * Does not set "mode", so the screen opens in MODE_DEF. Each of the three targeting values
         * is applied in initView only when it was passed non-null.
         */
        fun start(
            context: Context?,
            gradeID: Int?,
            classNums: String?,
            studentIDs: String?,
            launcher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, HwkPreviewActivity::class.java)
            intent.putExtra("gradeID", gradeID)
            intent.putExtra("classNums", classNums)
            intent.putExtra("studentIDs", studentIDs)
            launcher?.launch(intent) ?: context?.startActivity(intent)
        }
    }

    private lateinit var binding: AHwkPreviewBinding
    private var assignLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Read from the intent in initView and checked by the save-draft button.
     */
    private var mode: Int = 0
    /**
     * The last PDF returned by the view model, reused by openPDF. refreshScore clears it whenever
     * the rows change, so a stale PDF is never shown.
     */
    private var pdfData: ExamPdfDataObj? = null
    private val viewModel: HwkViewModel by viewModels()
    /**
     * Read once at construction, and every later change in this class is written through this
     * reference.
     */
    private val hwkParams: HwkAssignParams = HwkCache.assignParams
    /**
     * One dialog is shared by the draft and PDF actions, and each action replaces its OK listener
     * before showing it.
     */
    private val draftDialog = HwkDraftDialog()
    /**
     * The score given to every question when the list is built.
     */
    private val defScore = 5.0

    override fun setViewBinding(): ViewBinding = AHwkPreviewBinding.inflate(layoutInflater)

    override fun initView() {
        binding = getViewBinding() as AHwkPreviewBinding
        // Keeps the layout resizing while the soft keyboard is up, so the score inputs stay
        // reachable.
        KeyboardUtils.fixAndroidBug5497(this)

        // A RESULT_OK from the publish screen means the homework was assigned, so this screen
        // passes RESULT_OK on and closes too.
        assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {}
            }
        }

        binding.hwkPreviewTitleBar.setOnBackClickListener { finish() }

        if (hwkParams.title.isNullOrBlank()) {
            // A null type is looked up as type 2 for the default title.
            hwkParams.title = HwkCache.getHwkTitle(hwkParams.type ?: 2)
        }

        mode = intent.getIntExtra("mode", MODE_DEF)

        // 可选的年级、班级、学生参数
        val gradeID = intent.getIntExtra("gradeID", -99)
        // -99 marks a missing extra, and in that case the cached grade is kept.
        if (gradeID != -99) {
            hwkParams.gradeId = gradeID
        }
        val classNums = intent.getStringExtra("classNums")
        if (classNums != null) {
            hwkParams.classNums = classNums
        }
        val studentIDs = intent.getStringExtra("studentIDs")
        if (studentIDs != null) {
            hwkParams.studentIds = studentIDs
        }

        binding.draftBtn.setOnClickListener { gotoDraft() }
        binding.saveDraft.setOnClickListener {
            if (mode == MODE_DRAFT) finish() else gotoDraft() // 保存草稿
        }
        binding.pdfBtn.setOnClickListener { gotoPDFPreview() }
        binding.publishBtn.setOnClickListener { gotoPublish() }
        binding.goPublishBtn.setOnClickListener { gotoPublish() }

        if (mode == MODE_DRAFT) {
            binding.saveDraft.setText("继续选题")
        }

        binding.examLayout.visible()
        binding.hwkLayout.gone()

        // With no item animator, the frequent notifyItemChanged calls from score buttons and
        // page-height updates rebind rows without a change animation.
        binding.hwkPreviewRV.recycler.itemAnimator = null
        binding.hwkPreviewRV.recycler.linear().setup { setRV(this) }

        showLoading()
        // level and subjectId must already be set, or this line throws. The reply arrives in the
        // hwkQuTypeData observer.
        viewModel.requestHwkType(hwkParams.level!!, hwkParams.subjectId!!)
    }

    override fun initData() {
        viewModel.hwkQuTypeData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                refreshData(it)
            } else {
                ToastUtils.showShort("无法获取题型信息，请重试")
            }
        }
        viewModel.assignResultData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                // isDraft is "1" only after saveToDraft, and gotoPublish sets it back to "0".
                if (hwkParams.isDraft == "1") {
                    ToastUtils.showShort("已保存到草稿箱")
                }
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        viewModel.hwkPdfData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                // Kept so that another PDF preview reuses it until the questions change.
                pdfData = it.data
                PdfViewActivity.start(this, it.data)
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        // A press outside any edit text hides the keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN && !isTouchInEditText(ev)) {
            KeyboardUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds a flat list where each type's title row is followed by its question rows, in the
     * order the server returns the types. For example, type A with two questions and type B with
     * one give: title 0 (A, 2, 10.0), content 0, content 1, title 1 (B, 1, 5.0), content 2. Titles
     * and contents are numbered separately.
     */
    private fun refreshData(quTypeBean: HwkQuTypeBean) {
        val list = mutableListOf<Any>()
        // Cached questions whose type id is missing from the server's list get no row.
        val group = HwkCache.bankQuList.groupBy { it.hwkQuTypeID }

        // 只保留已选试题中出现的题型
        val filterType = quTypeBean.data.filter { it.id in group.keys }

        if (ClientUtil.isDebug) {
            Log.i("HwkPreviewWTF", "data type -> ${
                group.keys.joinToString()} && ${quTypeBean.data.joinToString { 
                    "${it.id}_${it.name}" 
                }}"
            )
            Log.i("HwkPreviewWTF", "data group -> ${group.size}")
        }

        var index = 0
        var indexQu = 0

        filterType.forEach { quType ->
            val quGroup = group[quType.id]

            if (quGroup.isNullOrEmpty()) return@forEach

            val totalScore = defScore * quGroup.size
            list.add(HwkPreviewTitle(index, quType.id, quType.name, quGroup.size, totalScore))
            index++

            quGroup.forEach { qu ->
                qu.hwkScore = defScore // 默认：每道题 5分
                list.add(HwkPreviewContent(indexQu, qu))
                indexQu++
            }
        }

        binding.hwkPreviewRV.addData(list)

        if (ClientUtil.isDebug) Log.i("HwkPreviewWTF", "data final -> ${list.size}")

        refreshScore()
    }

    private fun setRV(adapter: BindingAdapter) {
        adapter.addType<HwkPreviewTitle> { R.layout.item_hwk_preview_title }
        adapter.addType<HwkPreviewContent> { R.layout.item_hwk_preview_qu }

        adapter.onBind {
            when (itemViewType) {
                R.layout.item_hwk_preview_title -> {
                    val titleBinding = ItemHwkPreviewTitleBinding.bind(itemView)
                    val title = adapter.models?.get(adapterPosition) as HwkPreviewTitle
                    // quOrder is zero-based, so 1 is added before converting to the displayed
                    // numeral.
                    val quOrder = FormatUtil.numberToChinese(title.quOrder + 1)
                    val score = title.totalScore.scaleNumber()
                    val text = "$quOrder、${title.quTypeName}（${title.quCount}题，共${score}分）"
                    titleBinding.typeTitle.setText(text)
                }
                R.layout.item_hwk_preview_qu -> {
                    val quBinding = ItemHwkPreviewQuBinding.bind(itemView)
                    val content = adapter.models?.get(adapterPosition) as HwkPreviewContent
                    val quOrder = "${content.quOrder + 1}、"
                    quBinding.hwkQuTitle.setText(quOrder)

                    // A null question id is shown as an empty string.
                    val quID: Any = content.qu?.hwkQuID ?: ""
                    val difficulty = EnumUtil.getDifficulty(content.qu!!.hwkDifficulty)
                    val text = "$quID ${difficulty.label}"
                    quBinding.hwkQuDifficulty.setText(text)
                    quBinding.hwkQuWeb.loadHwkQu(
                        content.qu!!.hwkQuID,
                        content.qu!!.hwkQuestion,
                        content.quHeight
                    )

                    // A height of 0 means the page has not reported its size yet, so a 200dp
                    // placeholder is used. Otherwise the stored height is treated as dp and
                    // converted to pixels.
                    if (content.quHeight == 0) {
                        quBinding.hwkQuWeb.layoutParams.height = DimenUtil.dpToPx(context, 200f)
                    } else {
                        quBinding.hwkQuWeb.layoutParams.height = DimenUtil.dpToPx(context, content.quHeight.toFloat())
                    }

                    // Holders are reused, so a callback for a different question id is ignored. A
                    // match stores the height and rebinds the row, which applies the new layout
                    // height.
                    quBinding.hwkQuWeb.setOnPageFinishListener { quID, height, _ ->
                        if (content.qu!!.hwkQuID == quID) {
                            content.quHeight = height
                            adapter.notifyItemChanged(adapterPosition)
                        }
                    }
                    quBinding.score.setText(content.qu!!.hwkScore.scaleNumber())

                    // Adds one point with no upper limit, then updates this type's title and the
                    // totals.
                    quBinding.plusBtn.setOnClickListener {
                        content.qu!!.hwkScore = content.qu!!.hwkScore + 1
                        adapter.notifyItemChanged(adapterPosition)
                        refreshTitleScore(content.qu?.hwkQuTypeID ?: -1)
                        refreshScore()
                    }
                    quBinding.minusBtn.setOnClickListener {
                        // The buttons never take a score below 1, but a typed value can set 0.
                        if (content.qu!!.hwkScore > 1) {
                            content.qu!!.hwkScore = content.qu!!.hwkScore - 1
                            adapter.notifyItemChanged(adapterPosition)
                            refreshTitleScore(content.qu?.hwkQuTypeID ?: -1)
                            refreshScore()
                        }
                    }
                    quBinding.score.setOnFocusChangeListener { _, hasFocus ->
                        if (!hasFocus) {
                            try {
                                val editable = quBinding.score.text
                                if (editable.isNullOrBlank()) {
                                    quBinding.score.setText("0")
                                    content.qu!!.hwkScore = 0.0
                                } else {
                                    val score = editable.toString().toDouble()
                                    content.qu!!.hwkScore = score
                                }
                            } catch (e: Exception) {
                                quBinding.score.setText("0")
                                content.qu!!.hwkScore = 0.0
                            }
                            refreshTitleScore(content.qu?.hwkQuTypeID ?: -1)
                            refreshScore()
                        }
                        if (ClientUtil.isDebug) {
                            Log.i("HwkPreviewScore", "Focus -> $hasFocus | ${content.quOrder}")
                        }
                    }
                    quBinding.hwkQuAction.setOnClickListener {
                        // Clearing focus first lets a score still being typed commit through the
                        // focus listener before the row goes away.
                        quBinding.score.clearFocus()

                        if (!adapter.models.isNullOrEmpty()) {
                            // Removes the row from the adapter, then removes the first cached
                            // question with the same id.
                            adapter.mutable.remove(content)
                            // 移除全局的试题
                            val index = HwkCache.bankQuList.indexOfFirst { 
                                it.hwkQuID == content.qu?.hwkQuID 
                            }
                            if (index >= 0) {
                                HwkCache.bankQuList.removeAt(index)
                            }
                            if (HwkCache.bankQuList.isEmpty()) {
                                // Once no question is left the screen closes without setting a
                                // result.
                                finish()
                            } else {
                                // The order matters here. The title first gets its new count and
                                // total, refreshQuIndex then drops titles left without questions
                                // and renumbers, and the summary is computed last.
                                refreshTitleScore(content.qu?.hwkQuTypeID ?: -1)
                                refreshQuIndex()
                                refreshScore()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each pass walks a filtered copy, so removing titles from the mutable list during the first
     * pass is allowed. For example, removing the only question of the first type drops its title
     * and moves every later title and question up one number. The whole list is then rebound.
     */
    private fun refreshQuIndex() {
        if (binding.hwkPreviewRV.recycler.models.isNullOrEmpty()) return

        binding.hwkPreviewRV.recycler.mutable
            .filterIsInstance<HwkPreviewTitle>()
            .forEach { title ->
                val content = binding.hwkPreviewRV.recycler.mutable
                    .filterIsInstance<HwkPreviewContent>()
                    .find { it.qu?.hwkQuTypeID == title.quTypeID }

                if (content == null) {
                    binding.hwkPreviewRV.recycler.mutable.remove(title)
                }
            }

        binding.hwkPreviewRV.recycler.mutable
            .filterIsInstance<HwkPreviewTitle>()
            .forEachIndexed { index, hwkPreviewTitle ->
                hwkPreviewTitle.quOrder = index
            }

        binding.hwkPreviewRV.recycler.mutable
            .filterIsInstance<HwkPreviewContent>()
            .forEachIndexed { index, hwkPreviewContent ->
                hwkPreviewContent.quOrder = index
            }

        binding.hwkPreviewRV.recycler
            .bindingAdapter
            .notifyDataSetChanged()
    }

    /**
     * With no rows, the type summary and score texts are emptied.
     */
    private fun refreshScore() {
        if (binding.hwkPreviewRV.recycler.models.isNullOrEmpty()) {
            binding.previewType.setText("")
            binding.previewScore.setText("")
            if (ClientUtil.isDebug) Log.i("HwkPreviewWTF", "refresh model null")
            return
        }

        pdfData = null // 题目数据发生变化，考试pdf 预览需重新获取

        val titles = binding.hwkPreviewRV.recycler.models?.filterIsInstance<HwkPreviewTitle>() ?: emptyList()
        val contents = binding.hwkPreviewRV.recycler.models?.filterIsInstance<HwkPreviewContent>() ?: emptyList()

        // Joins each type name with its count using "+", for example the name of A followed by 2,
        // then "+", then the name of B followed by 1.
        val types = titles.joinToString("+") { "${it.quTypeName}${it.quCount}" }
        binding.previewType.setText(types)

        if (ClientUtil.isDebug) Log.i("HwkPreviewWTF", "refresh type -> ${titles.size}")

        // Sums the scores of every question row. Scores of 5, 5 and 6 give 16. The question count
        // comes from the title counts, which refreshTitleScore keeps equal to the rows of each
        // type.
        val totalScore = contents.sumOf { it.qu?.hwkScore ?: 0.0 }.scaleNumber()
        val totalCount = titles.sumOf { it.quCount }
        val score = "共${totalCount}题，满分${totalScore}分"
        binding.previewScore.setText(score)

        val hint = "（已选${contents.size}题）去布置"
        binding.goPublishBtn.setText(hint)
    }

    /**
     * 刷新该题型 title 的总分和题目数量
     */
    private fun refreshTitleScore(quTypeID: Int) {
        if (binding.hwkPreviewRV.recycler.models.isNullOrEmpty()) return

        // Used only to find the row position to rebind. The update itself is applied to every
        // title with this id.
        val title = binding.hwkPreviewRV.recycler.mutable.filterIsInstance<HwkPreviewTitle>()
            .find { it.quTypeID == quTypeID }
        val contents = binding.hwkPreviewRV.recycler.mutable.filterIsInstance<HwkPreviewContent>()
            .filter { it.qu?.hwkQuTypeID == quTypeID }

        binding.hwkPreviewRV.recycler.mutable.filterIsInstance<HwkPreviewTitle>()
            .filter { it.quTypeID == quTypeID }
            .forEach { title ->
                title.totalScore = contents.sumOf { it.qu?.hwkScore ?: 0.0 }
                title.quCount = contents.size
            }

        // The title's position, so that only that row is redrawn.
        val index = binding.hwkPreviewRV.recycler.mutable.indexOf(title)
        if (ClientUtil.isDebug) Log.i("HwkPreview2", "refresh -> $index")
        binding.hwkPreviewRV.recycler.bindingAdapter.notifyItemChanged(index)
    }


    /**
     * 去布置
     */
    private fun gotoPublish() {
        // Does nothing while no question is selected.
        if (HwkCache.bankQuList.isEmpty()) return
        hwkParams.isDraft = "0" // 明确设置成布置
        // Started through assignLauncher so that a successful assignment closes this screen as
        // well.
        HwkParamsActivity.start(this, assignLauncher)
    }

    /**
     * Asks for a title prefilled with the current one. OK stores the entered title and saves the
     * draft.
     */
    private fun gotoDraft() {
        if (HwkCache.bankQuList.isEmpty()) return

        val title = getString(R.string.exam_title_save_draft)
        draftDialog.updateData(LocalHwkPerviewDialogData(title, hwkParams.title ?: ""))
        draftDialog.setOnOKClickListener {
            hwkParams.title = it
            saveToDraft()
        }
        draftDialog.show(supportFragmentManager)
    }

    /**
     * 跳转到 pdf预览
     */
    private fun gotoPDFPreview() {
        if (HwkCache.bankQuList.isEmpty()) return

        val title = resources.getString(R.string.exam_btn_pdf)
        draftDialog.updateData(LocalHwkPerviewDialogData(title, hwkParams.title ?: ""))
        draftDialog.setOnOKClickListener {
            hwkParams.title = it
            openPDF()
        }
        draftDialog.show(supportFragmentManager)
    }

    private fun saveToDraft() {
        // Marks the request as a draft, which the assign observer checks to show the "saved to
        // drafts" toast.
        hwkParams.isDraft = "1"

        // Any type other than 0, including null, is stored as 1 and sent at once. Type 0 first
        // needs the storage-read permission.
        if (hwkParams.type != 0) {
            hwkParams.type = 1
            showLoading()
            viewModel.assign(hwkParams)
            return
        }

        PermissionX.init(this)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    showLoading()
                    viewModel.assign(hwkParams)
                } else {
                    ToastUtils.showShort(R.string.no_permission)
                }
            }
    }

    /**
     * Reuses the cached PDF when the questions are unchanged. Otherwise it requests a new one, and
     * the hwkPdfData observer stores and opens it.
     */
    private fun openPDF() {
        if (pdfData != null) {
            PdfViewActivity.start(this, pdfData!!)
        } else {
            showLoading()
            // Questions are sent in bankQuList order with their current scores, not in the grouped
            // display order.
            val questions = HwkCache.bankQuList.map { 
                LocalExamParamsQuestion(it.hwkQuID, it.hwkQuNumber, it.hwkScore)
            }
            val title = hwkParams.title ?: ""
            // level and subjectId must be set here as well.
            val pdfParams = LocalExamPdfParams(title, hwkParams.level!!, hwkParams.subjectId!!, questions)
            if (ClientUtil.isDebug) Log.i("PDFPreview", "toPreviewPdf pdfParams=${Gson().toJson(pdfParams)}")
            viewModel.examPdf(pdfParams)
        }
    }
}
