/*
 * Shows one image from a URL passed in the launch intent and lets the user send a delete request
 * back to the caller. The companion start packs the "behavior" and "imgUrl" extras, then launches
 * through a result launcher if one is given and a plain startActivity otherwise. initView reads
 * both extras back, and a delete press returns RESULT_OK echoing the same behavior value.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.viewbinding.ViewBinding
import coil.load
import com.selrito.jzjx.commonlib.databinding.ActivityHwkImgPreviewBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity

class HwkImagePreviewActivity : BindingActivity() {
    companion object {
        fun start(
            context: Context?,
            behavior: Int,
            imgUrl: String,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, HwkImagePreviewActivity::class.java)
            intent.putExtra("behavior", behavior)
            intent.putExtra("imgUrl", imgUrl)
            // Without a launcher the caller gets no result, so a delete press only closes the
            // screen; with a null context as well, nothing starts.
            launcher?.launch(intent) ?: run {
                context?.startActivity(intent)
            }
        }
    }

    private lateinit var binding: ActivityHwkImgPreviewBinding

    override fun setViewBinding(): ViewBinding {
        return ActivityHwkImgPreviewBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ActivityHwkImgPreviewBinding

        binding.imgPreviewTitlebar.setOnBackClickListener {
            finish()
        }
        val imgUrl = Uri.parse(intent.getStringExtra("imgUrl"))
        // Falls back to -1 when the extra is missing, and that -1 is what a delete press echoes
        // back.
        val behavior = intent.getIntExtra("behavior", -1)
        binding.imgPreview.load(imgUrl)
        binding.imgPreviewBtnDel.setOnClickListener {
            setResult(
                Activity.RESULT_OK, Intent().apply {
                    putExtra("behavior", behavior)
                })
            finish()
        }
    }

    override fun initData() {

    }
}
