/*
 * Drives the free-assign screen. It loads a task from the HwkAssignParams held in HwkCache and
 * lets the teacher edit the title, the question and answer pictures and the question list.
 * fillParams writes everything back. From there, either HwkParamsActivity takes over through
 * assignLauncher, or the draft button saves directly via TchHwkVM, whose result initData observes.
 * Both paths close this screen with RESULT_OK on success.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkImagePreviewActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkParamsActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.teacher.databinding.ActivityHwkFreeAssignBinding
import com.selrito.jzjx.teacher.vm.TchHwkVM

/**
 * 自由布置: the teacher gives a title, question and answer pictures and the answer sheet
 * (choice and subjective items), then goes on to the parameters or saves a draft.
 */
class HwkFreeAssignActivity : BindingActivity() {

    private lateinit var binding: ActivityHwkFreeAssignBinding
    private val viewModel: TchHwkVM by viewModels()
    private lateinit var assignLauncher: ActivityResultLauncher<Intent>
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>
    /**
     * Read once, when the activity object is built, so the params-taking start must write HwkCache
     * before the activity is created; fillParams edits this object and stores it back.
     */
    private val hwkParams: HwkAssignParams = HwkCache.assignParams

    override fun setViewBinding(): ViewBinding {
        return ActivityHwkFreeAssignBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ActivityHwkFreeAssignBinding
        binding.freeTitlebar.setOnBackClickListener { finish() }
        assignLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // A finished assignment closes this page too and reports OK to its starter.
                if (it.resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        // The preview's delete returns the behavior: question pictures by position, answer
        // pictures by ANS_OFFSET + position.
        previewLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // A missing data intent or extra gives -1, which the check below ignores, as it
                // ignores any non-OK result.
                val behavior = it.data?.getIntExtra("behavior", -1) ?: -1
                if (it.resultCode == RESULT_OK && behavior >= 0) {
                    // Example: answer picture 3 was previewed as 103, so 103 removes answer
                    // picture 3, while 3 removes question picture 3. Question positions must stay
                    // below 100 to be told apart.
                    if (behavior >= ANS_OFFSET) binding.freeAnsContainer.removeImg(behavior - ANS_OFFSET)
                    else binding.freeQuImgContainer.removeImg(behavior)
                }
            }
        // A title already in the params wins; otherwise HwkCache supplies one for the subject.
        binding.freeAssignTitle.setText(hwkParams.title ?: HwkCache.getHwkTitle(0, hwkParams.subjectId))
        // An edited task or draft brings its pictures as comma-joined URLs and its answer sheet.
        hwkParams.questionList?.split(",")?.filter { it.isNotBlank() }
            ?.forEach { binding.freeQuImgContainer.addImg(it) }
        hwkParams.questionAnswerList?.split(",")?.filter { it.isNotBlank() }
            ?.forEach { binding.freeAnsContainer.addImg(it) }
        hwkParams.hwContentNewQuestionList?.let { binding.quLayout.parseQuList(it) }

        binding.freeAddQuImg.setOnClickListener {
            // A failed pick, or a success without a URI, only shows the returned message.
            PhotoUtil.select(this) { uri, success, msg ->
                if (success && uri != null) binding.freeQuImgContainer.addImg(uri)
                else ToastUtils.showShort(msg)
            }
        }
        binding.freeAddAnsImg.setOnClickListener {
            PhotoUtil.select(this) { uri, success, msg ->
                if (success && uri != null) binding.freeAnsContainer.addImg(uri)
                else ToastUtils.showShort(msg)
            }
        }
        // Blank URLs are not previewed. The position is passed unchanged, which marks it as a
        // question picture.
        binding.freeQuImgContainer.setOnImgClickListener { position, imgUrl ->
            if (imgUrl.isNotBlank()) HwkImagePreviewActivity.start(this, position, imgUrl, previewLauncher)
        }
        binding.freeAnsContainer.setOnImgClickListener { position, imgUrl ->
            if (imgUrl.isNotBlank()) {
                HwkImagePreviewActivity.start(this, ANS_OFFSET + position, imgUrl, previewLauncher)
            }
        }
        binding.btnParams.setOnClickListener {
            // Only a complete form opens the parameters screen, whose OK result closes this one
            // through assignLauncher.
            if (fillParams()) HwkParamsActivity.start(this, hwkParams, assignLauncher)
        }
        binding.btnDraft.setOnClickListener {
            if (fillParams()) {
                // The draft flag is set only after fillParams succeeds, so an incomplete form
                // never sends a save.
                hwkParams.isDraft = "1"
                showLoading()
                viewModel.assign(hwkParams)
            }
        }
    }

    override fun initData() {
        // Only the draft button calls assign here, so every success is reported as saved to drafts
        // and closes the screen with RESULT_OK. hideLoading runs for both outcomes.
        viewModel.assignResultData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showShort("已保存到草稿箱")
                setResult(RESULT_OK)
                finish()
            } else {
                // A failed save stays a draft request only until the teacher tries again.
                hwkParams.isDraft = null
                // A blank server message falls back to a generic failure text.
                ToastUtils.showShort(it.msg.ifBlank { "保存失败" })
            }
        }
    }

    /**
     * Puts the title, pictures and answer sheet where the assignment reads them (the params and
     * HwkCache); false, with a hint, when something required is missing.
     */
    private fun fillParams(): Boolean {
        val title = binding.freeAssignTitle.text.toString().trim()
        val quList = binding.quLayout.quItemList
        // The checks run in order, and only the first failure is shown: a blank title with no
        // pictures gives just the title hint. Answer pictures are optional.
        when {
            title.isBlank() -> ToastUtils.showShort("请输入作业名称")
            binding.freeQuImgContainer.getImgCount() == 0 -> ToastUtils.showShort("请添加题目图片")
            quList.isEmpty() -> ToastUtils.showShort("请添加题目")
            else -> {
                hwkParams.type = 0
                hwkParams.title = title
                hwkParams.hwContentNewQuestionList = quList
                // Each cached list is cleared before refilling, so pictures or questions from an
                // earlier call do not linger.
                HwkCache.freeQuList.clear()
                HwkCache.freeQuList.addAll(quList)
                HwkCache.freeQuUriList.clear()
                HwkCache.freeQuUriList.addAll(binding.freeQuImgContainer.getImgUrlList())
                HwkCache.freeAnsUriList.clear()
                HwkCache.freeAnsUriList.addAll(binding.freeAnsContainer.getImgUrlList())
                HwkCache.setAssignParams(hwkParams)
                return true
            }
        }
        return false
    }

    companion object {
        private const val ANS_OFFSET = 100

        fun start(context: Context?, resultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, HwkFreeAssignActivity::class.java)
            // Without a launcher, the activity starts with no result, and a null context starts
            // nothing. With a launcher, context is not used.
            if (resultLauncher == null) context?.startActivity(intent)
            else resultLauncher.launch(intent)
        }

        /**
         * The params go through HwkCache, which the activity reads when it is built.
         */
        fun start(context: Context?, hwkParams: HwkAssignParams) {
            HwkCache.setAssignParams(hwkParams)
            context?.startActivity(Intent(context, HwkFreeAssignActivity::class.java))
        }
    }
}
