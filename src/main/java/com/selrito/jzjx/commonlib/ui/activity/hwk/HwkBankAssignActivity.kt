/*
 * Lets the user pick question-bank questions, either by textbook chapter or by knowledge point,
 * for the assignment described by HwkCache.assignParams. HwkBankViewModel answers requests through
 * LiveData, and the observers store the results in local caches: editions, textbooks keyed by
 * edition id, chapters keyed by textbook id, and knowledge nodes. notifyData then fills the shared
 * TextbookAdapter from the cache that the checked radio button selects. The question screen and
 * the preview screen are both opened through assignLauncher, and a RESULT_OK from either one ends
 * this screen with RESULT_OK.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseArray
import android.widget.RadioButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.resources.EBookEditionData
import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.bean.resources.TextBookListItem
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.databinding.AHwkBankAssignBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.hwk.TextbookAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.fragment.hwk.HwkTextbookFragment
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.vm.hwk.HwkBankViewModel

/**
 * 描述 题库选题页
 */
class HwkBankAssignActivity : BindingActivity() {

    private val viewModel: HwkBankViewModel by viewModels()
    private lateinit var binding: AHwkBankAssignBinding
    /**
     * Registered in initView and stays null until then, in which case the start helpers fall back
     * to a plain startActivity.
     */
    private var assignLauncher: ActivityResultLauncher<Intent>? = null

    /** 课本页面 Fragment */
    private val bookFragment = HwkTextbookFragment()

    /** 所有版本数据 */
    private val editionList = mutableListOf<EBookEditionData>()

    /** 所有教材数据 */
    private val textbookList = SparseArray<List<TextBookListItem>>()

    /** 章节数组 [textbookID - data] */
    private val chapterList = SparseArray<List<HwkSourceNode>>()

    /** 知识点数组 */
    private val knowledgeData = mutableListOf<HwkSourceNode>()

    /** 章节/知识点列表适配器 */
    private val textbookAdapter = TextbookAdapter()

    /**
     * 选中的radioBtn
     */
    private var currentRadio = 0

    /** 当前版本ID */
    private var currentEditionID = -1

    /** 当前教材ID */
    private var currentTextbookID = -1

    /**
     * Read once when the activity object is constructed, so the companion start overload must
     * store the params before launching for this field to see them.
     */
    private val hwkParams: HwkAssignParams = HwkCache.assignParams


    override fun setViewBinding(): ViewBinding {
        return AHwkBankAssignBinding.inflate(layoutInflater)
    }

    /**
     * A restored fragment in hwkContainer is removed first, because bookFragment is a new instance
     * on every creation and showFragment would otherwise add it on top of the old one.
     */
    override fun initView() {
        binding = viewBinding as AHwkBankAssignBinding
        // A textbook page restored after recreation is removed; bookFragment is added anew.
        supportFragmentManager.findFragmentById(binding.hwkContainer.id)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        binding.hwkBankTitlebar.setOnBackClickListener { finish() }
        assignLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (ClientUtil.isDebug) Log.i("HwkAssignFinish", "布置完成BanAssign")
                // Only RESULT_OK is passed back to the caller; any other result leaves this screen
                // open so more questions can be picked.
                if (result.resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        val typeId: Int = hwkParams.level ?: -1
        val subjectId: Int = hwkParams.subjectId ?: -1
        // Without a level and a subject id, no request can be built, so the screen closes before
        // any listener or request is set up.
        if (typeId == -1 || subjectId == -1) {
            ToastCompose.showShort(this, "请设置学段、科目")
            finish()
            return
        }
        viewModel.requestHwkType(typeId, subjectId)
        val params = HwkCache.assignParams
        params.title = HwkCache.getHwkTitle(1, subjectId)
        // Recolours every RadioButton so that only the checked one is white, then re-renders the
        // list for the new mode.
        binding.hwkBankRadio.setOnCheckedChangeListener { _, checkedId ->
            binding.hwkBankRadio.children.filterIsInstance<RadioButton>().forEach { button ->
                if (checkedId == button.id) button.setTextColor(getColor(R.color.white))
                else button.setTextColor(getColor(R.color.text_black_101010))
            }
            currentRadio = checkedId
            notifyData()
        }
        // The list starts in chapter mode, because notifyData compares currentRadio against
        // radio0.
        currentRadio = binding.radio0.id
        binding.hwkBankRV.recycler.layoutManager = LinearLayoutManager(this)
        binding.hwkBankRV.recycler.itemAnimator = null
        binding.hwkBankRV.recycler.adapter = textbookAdapter
        // radio0.isChecked tells the question screen whether the node came from the chapter list
        // or from the knowledge list.
        textbookAdapter.setOnSelectedListener { node ->
            HwkAssignQuActivity.start(
                this,
                node as IHwkQuParam,
                binding.radio0.isChecked,
                assignLauncher
            )
        }
        binding.textbookGroup.setOnClickListener { toggleFragment() }
        // The count bar is shown only when ProfileCache.isHomework is set.
        if (ProfileCache.isHomework) binding.hwkCountView.visible()
        else binding.hwkCountView.gone()
        binding.hwkCountView.setOnConfirmListener {
            HwkPreviewActivity.start(this, null, null, null, assignLauncher)
        }
        viewModel.requestBankInitData(typeId, subjectId)
        // A draft skips picking and opens the preview with the cached params straight away; its
        // result still arrives through assignLauncher.
        if (HwkCache.assignParams.isDraft == "1") HwkPreviewActivity.start(
            this,
            HwkCache.assignParams,
            assignLauncher
        )
    }

    override fun initData() {
        viewModel.initData.observe(this) { result ->
            hideLoading()
            if (result.first) {
                // The first cached edition and its first textbook become the current pair. With an
                // empty editionList, both ids stay -1, textbookList.get(-1) is null, the list
                // shows empty and the title is "".
                currentEditionID = editionList.firstOrNull()?.editionId ?: -1
                currentTextbookID = textbookList.get(currentEditionID)?.firstOrNull()?.id ?: -1
                notifyData()
                binding.textbookTitle.text = getTextbookName()
            } else {
                ToastCompose.showShort(this, result.second)
                binding.hwkBankRV.state.showEmpty()
            }
        }
        viewModel.editionData.observe(this) { bean ->
            hideLoading()
            if (bean.isSuccess) {
                editionList.clear()
                // Replaces the whole edition list and drops null entries.
                bean.data?.let { editionList.addAll(it.filterNotNull()) }
            } else ToastCompose.showShort(this, bean.msg)
        }
        viewModel.textbookListData.observe(this) { result ->
            textbookList.put(result.first, result.second.data)
        }
        // A chapter response is cached under the textbook it belongs to, and the list is only
        // refreshed when that textbook is still the current one.
        viewModel.chapterData.observe(this) { data ->
            chapterList.put(data.first, data.second)
            // Without this check, a slow reply for a textbook the user has already left would
            // overwrite the list now on screen.
            if (data.first == currentTextbookID) notifyData()
        }
        viewModel.knowledgeData.observe(this) { nodes ->
            knowledgeData.clear()
            knowledgeData.addAll(nodes)
        }
        // A change of edition only fetches its textbooks when none are cached. It does not change
        // currentTextbookID or the list.
        viewModel.currentEditionData.observe(this) {
            currentEditionID = it
            var list = textbookList.get(it)
            if (list.isNullOrEmpty()) viewModel.requestTextbookList(
                hwkParams.level!!, hwkParams.subjectId!!, it
            )
        }
        // A change of textbook closes the textbook page. It renders at once from the chapter
        // cache, or it waits for the chapterData observer when no chapters are cached.
        viewModel.currentTextbookData.observe(this) {
            currentTextbookID = it
            hideFragment()
            var list = chapterList.get(it)
            if (list.isNullOrEmpty()) viewModel.requestTextbookChapter(it)
            else notifyData()
            binding.textbookTitle.text = getTextbookName()
        }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Reloads the count each time the activity resumes, so the count bar reflects questions
        // picked on other screens.
        binding.hwkCountView.updateQuCount()
    }

    /**
     * The fragment is added on first use and shown afterwards, while the chapter list is hidden
     * and the arrow turns to 180°.
     */
    private fun showFragment() {
        supportFragmentManager.beginTransaction().apply {
            if (bookFragment.isAdded) show(bookFragment)
            else add(binding.hwkContainer.id, bookFragment)
            commit()
        }
        binding.hwkBankRV.gone()
        binding.textbookArrow.animate().rotation(180f).start()
    }

    private fun hideFragment() {
        supportFragmentManager.beginTransaction().apply {
            hide(bookFragment)
            commit()
        }
        binding.hwkBankRV.visible()
        binding.textbookArrow.animate().rotation(0f).start()
    }

    private fun toggleFragment() {
        // Uses the fragment's visibility, so after hideFragment the next click shows it again.
        if (!bookFragment.isVisible) showFragment()
        else hideFragment()
    }

    /**
     * The title is built only when both the current edition and its current textbook are cached.
     * For example, editionName "A", gradeName "7", subject label "Math" and name "Vol 1" give
     * "A7MathVol 1". Any missing entry gives "".
     */
    private fun getTextbookName(): String {
        if (ClientUtil.isDebug) Log.i(
            "HwkQuData",
            "当前教材 -> ${currentEditionID} ${currentTextbookID}"
        )
        val itemEdition = editionList.firstOrNull { it.editionId == currentEditionID } ?: return ""
        val item = textbookList.get(itemEdition.editionId ?: -1)
            ?.firstOrNull { it.id == currentTextbookID } ?: return ""
        return item.editionName + item.gradeName + EnumUtil.getSubject(item.subjectId).label + item.name
    }

    /**
     * Chapter mode shows the textbook selector and the chapters cached for currentTextbookID. Any
     * other checked id hides the selector and shows knowledgeData. A null or empty list switches
     * the state view to empty.
     */
    private fun notifyData() {
        if (currentRadio == binding.radio0.id) {
            binding.textbookGroup.visible()
            textbookAdapter.setList(chapterList.get(currentTextbookID))
            if (chapterList.get(currentTextbookID).isNullOrEmpty()) binding.hwkBankRV.state.showEmpty()
            else binding.hwkBankRV.state.showContent()
        } else {
            binding.textbookGroup.gone()
            textbookAdapter.setList(knowledgeData)
            if (knowledgeData.isEmpty()) binding.hwkBankRV.state.showEmpty()
            else binding.hwkBankRV.state.showContent()
        }
    }

    companion object {

        /**
         * Uses whatever params are already in HwkCache; without a launcher, no result reaches the
         * caller.
         */
        fun start(context: Context?, resultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, HwkBankAssignActivity::class.java)
            if (resultLauncher == null) context?.startActivity(intent)
            else resultLauncher.launch(intent)
        }

        fun start(
            context: Context?,
            hwkParams: HwkAssignParams,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
        ) {
            // Stored before the Intent is built, so the new activity reads these params when it is
            // constructed.
            HwkCache.setAssignParams(hwkParams)
            val intent = Intent(context, HwkBankAssignActivity::class.java)
            if (resultLauncher == null) context?.startActivity(intent)
            else resultLauncher.launch(intent)
        }

    }
}
