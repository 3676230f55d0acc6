/*
 * Collects a complaint or research text plus one picked image and submits both through
 * ComplainViewModel. The "mode" extra picks the title and is sent as the status. Tapping the image
 * opens PhotoUtil and keeps the chosen Uri. Tapping submit first asks for the two storage
 * permissions; submitComplain then checks the input, shows loading and calls the view model. The
 * observed submitComplainData hides loading, then finishes on success or toasts the message.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ActivityComplainBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.commonlib.utils.toCompatFile
import com.selrito.jzjx.commonlib.vm.ComplainViewModel

class ComplainActivity : BaseActivity<ActivityComplainBinding>() {

    /**
     * 当前模式
     */
    private var currentMode = 1

    /**
     * The last successfully picked image stays null until a pick succeeds, and it is turned into a
     * file only at submit time.
     */
    var currentUri: Uri? = null

    private val viewModel by viewModels<ComplainViewModel>()

    override fun initView() {
        binding.complainTitlebar.setOnBackClickListener { finish() }
        // Any mode other than 2 shows the complaint title, but the raw value is still sent as
        // status; for example, mode 5 shows the complaint title and submits status 5.
        currentMode = intent.getIntExtra("mode", 1)

        when (currentMode) {
            1 -> binding.complainTitlebar.setTitle(R.string.func_user_complaint)
            2 -> binding.complainTitlebar.setTitle(R.string.func_user_research)
            else -> binding.complainTitlebar.setTitle(R.string.func_user_complaint)
        }
        binding.complainImg.setOnClickListener {
            // A failed or cancelled pick leaves the previous image and Uri in place.
            PhotoUtil.select(this) { uri, success, _ ->
                if (success && uri != null) {
                    CoilUtil.loadImg(binding.complainImg, uri)
                    currentUri = uri
                }
            }
        }

        binding.complainBtnSubmit.setOnClickListener {
            // Submission runs only when both permissions are granted; a denial ends silently with
            // no toast.
            PermissionX.init(this).permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).request { allGranted, _, _ ->
                if (allGranted) {
                    submitComplain()
                }
            }
        }

        initData()
    }

    private fun initData() {
        // The observer is registered once in initView, and every result clears the loading that
        // submitComplain showed.
        viewModel.submitComplainData.observe(this) {
            hideLoading()

            if (it.isSuccess) {
                ToastUtils.showShort("提交成功")
                finish()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }

    private fun submitComplain() {
        val content = binding.complainEdit.text.toString()
        // The Uri is converted before the blank-text check, so the conversion runs even when the
        // text turns out to be empty.
        val file = currentUri?.toCompatFile(this)

        if (content.isBlank()) {
            ToastUtils.showShort("请输入内容")
            return
        }

        if (file == null) {
            ToastUtils.showShort("请选择图片")
            return
        }

        showLoading()
        viewModel.submitComplain(
            status = currentMode,
            type = 0,
            content = content,
            imgFile = file
        )
    }

    companion object {
        /**
         * 投诉建议
         */
        fun start(context: Context?) {
            val itt = Intent(context, ComplainActivity::class.java)
            context?.startActivity(itt)
        }

        /**
         * 用户反馈
         * @param mode 模式
         */
        fun start(context: Context?, mode: Int) {
            val itt = Intent(context, ComplainActivity::class.java)
            itt.putExtra("mode", mode)
            context?.startActivity(itt)
        }
    }
}
