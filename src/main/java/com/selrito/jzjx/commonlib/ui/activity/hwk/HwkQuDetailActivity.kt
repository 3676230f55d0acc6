/*
 * Shows one homework question's details and, when opened while assigning homework, lets the user
 * add that question to the shared selection in HwkCache or remove it. The question ID and the
 * assign flag arrive as intent extras, and the question item and its parameters arrive as
 * serializable extras. initView reads these, starts the detail request and wires up the views.
 * initData then renders the response, or shows the empty state if the request fails. Each click on
 * the select button changes HwkCache.bankQuList, redraws the button and sets RESULT_OK, so a
 * caller that started the page with a launcher receives a result.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.bean.resources.IHwkPreviewItem
import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.AHwkQuDetailBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 作业题目详情页
 */
class HwkQuDetailActivity : BindingActivity() {

    companion object {
        /**
         * With a launcher, the caller receives the result that the select button sets. Without
         * one, a plain startActivity is used, and a null context starts nothing.
         */
        fun start(context: Context?, quID: Int, isAssign: Boolean, launcher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, HwkQuDetailActivity::class.java)
            intent.putExtra("quID", quID)
            intent.putExtra("isAssign", isAssign)
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }
    }

    private lateinit var binding: AHwkQuDetailBinding
    private val viewModel: HwkViewModel by viewModels()

    /** 题目基本数据项 */
    private var currentQu: HwkAssignQuItem? = null

    /** 题目参数项 */
    private var quParam: IHwkQuParam? = null

    /** 题目ID */
    private var quID: Int = -1

    /** 是否是新布置作业页面中进入此页面 */
    private var isAssign = false

    override fun setViewBinding(): ViewBinding {
        return AHwkQuDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // This must run before any view access below. It casts the binding that setViewBinding
        // inflated.
        binding = getViewBinding() as AHwkQuDetailBinding
        binding.hwkQuTitlebar.setOnBackClickListener { finish() }

        intent.getSerializableExtra("hwkQu").also {
            if (it is HwkAssignQuItem) {
                currentQu = it
            }
        }
        intent.getSerializableExtra("hwkQuParam").also {
            if (it is IHwkQuParam) {
                quParam = it
            }
        }
        quID = intent.getIntExtra("quID", -1)
        // When these extras are missing, the ID falls back to -1 and the page assumes assign mode.
        isAssign = intent.getBooleanExtra("isAssign", true)
        // The loading indicator stays until the observer in initData receives a response, whether
        // it succeeds or fails.
        showLoading()
        viewModel.requestQuDetail(quID)

        // 由于webView的特殊性,导致LinearLayout的横向页面不能跟随webView的高度变化而变化,所以这里强制设定
        binding.hwkQuWeb.setOnPageFinishListener { _, height, _ ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The reported height is treated as dp and converted to pixels. This listener
                // applies it through lifecycleScope on Main, while the two listeners below set it
                // directly.
                val params =
                    LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this@HwkQuDetailActivity, height.toFloat()))
                binding.hwkQuWeb.layoutParams = params
            }
        }
        // 由于webView的特殊性,导致LinearLayout的横向页面不能跟随webView的高度变化而变化,所以这里强制设定
        binding.solve.setOnPageFinishListener { _, height, _ ->
            val params =
                LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this@HwkQuDetailActivity, height.toFloat()))
            binding.solve.layoutParams = params
        }
        // 由于webView的特殊性,导致LinearLayout的横向页面不能跟随webView的高度变化而变化,所以这里强制设定
        binding.analysis.setOnPageFinishListener { _, height, _ ->
            val params =
                LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this@HwkQuDetailActivity, height.toFloat()))
            binding.analysis.layoutParams = params
        }

        // 是否是分配作业里的题目详情页
        if (isAssign) {
            binding.hwkQuDetailBtn.visible()
        } else {
            binding.hwkQuDetailBtn.gone()
        }

        // 选入还是移除
        val intent = Intent()
        // The result intent is built once and returned on every click, so it always carries the
        // item as read from the extras.
        intent.putExtra("hwkQu", currentQu)
        binding.hwkQuDetailBtn.setOnClickListener {
            if (currentQu == null) return@setOnClickListener
            // If the item is already selected, it is removed. Otherwise a non-blank quPointNumber
            // is first copied into quNumber, and the item is then added through HwkCache.
            if (HwkCache.bankQuList.contains(currentQu!!)) {
                // 当前已选入要移除的,则直接按条件移除
                HwkCache.bankQuList.remove(currentQu!!)
            } else {
                quParam?.let {
                    if (!it.quPointNumber.isNullOrBlank()) {
                        currentQu!!.quNumber = it.quPointNumber
                    }
                }
                HwkCache.addQuestion(currentQu!!)
            }
            // The button is redrawn after every change, and the result is set even when the click
            // only removed the question.
            updateBtn()
            setResult(RESULT_OK, intent)
        }
        // This sets the button's initial label from the cache, before the detail response arrives.
        updateBtn()
    }

    override fun initData() {
        viewModel.quDetailData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                // Null question, analysis and analyse fields are loaded as empty strings, while
                // answer and ability go straight to setText.
                binding.hwkQuWeb.loadHwkQu(quID, it.data.question ?: "")
                binding.answer.setText(it.data.answer)
                binding.solve.loadHwkQu(quID, it.data.analysis ?: "")
                binding.analysis.loadHwkQu(quID, it.data.analyse ?: "")
                binding.comment.setText(it.data.ability)
            } else {
                // On failure the select button is hidden even in assign mode, so the question
                // cannot be selected from this page.
                binding.hwkQuContainer.gone()
                binding.hwkQuDetailBtn.gone()
                binding.hwkQuEmpty.visible()
            }
        }
    }

    private fun updateBtn() {
        // This matches by hwkQuID rather than by object equality. A question that is already in
        // the cache gets "移除" in gray with isSelected false, and any other question gets "选入" in
        // the theme color with isSelected true.
        for (item in HwkCache.bankQuList) {
            if (item.hwkQuID == quID) {
                binding.hwkQuDetailBtn.text = "移除"
                binding.hwkQuDetailBtn.isSelected = false
                binding.hwkQuDetailBtn.setTextColor(getColor(R.color.gray))
                return
            }
        }
        binding.hwkQuDetailBtn.text = "选入"
        binding.hwkQuDetailBtn.isSelected = true
        binding.hwkQuDetailBtn.setTextColor(getColor(R.color.theme_color_old))
    }

}
