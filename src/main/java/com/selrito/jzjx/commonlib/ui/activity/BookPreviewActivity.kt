/*
 * Shows one image whose URI arrives in the intent and saves it to the photo album on request. The
 * save button asks for storage write permission. It then loads the same URI again through Coil's
 * shared image loader. The decoded drawable goes to saveImg, which turns it into a bitmap and
 * writes it as a JPEG while a loading indicator is shown. start puts in the three extras that
 * initView reads back, so the key strings must match on both sides.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.load
import coil.request.ImageRequest
import coil.target.Target
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.databinding.ActivityImagePreviewBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import kotlinx.coroutines.launch

class BookPreviewActivity : BaseActivity<ActivityImagePreviewBinding>() {

    override fun initView() {
        binding.imgPreviewTitlebar.setOnBackClickListener {
            finish()
        }

        val imgUri = Uri.parse(intent.getStringExtra("imgUri"))
        val bookID = intent.getIntExtra("bookID", 0)
        val bookName = intent.getStringExtra("bookName")

        binding.imgPreview.load(imgUri)

        binding.imgPreviewBtnSave.setOnClickListener {
            // A blank or missing book name makes the save button do nothing, not even ask for
            // permission.
            if (bookName.isNullOrBlank()) return@setOnClickListener
            // The extension is whatever follows the last dot of the whole URI string. For example,
            // "Math" with ".../cover.png" gives "Math.png". A URI without a dot contributes its
            // entire text.
            val fileName = "$bookName.${imgUri.toString().split(".").last()}"
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        // The image is requested again, not taken from the preview view. Only a
                        // successful load reaches saveImg; start and error callbacks are ignored.
                        ImageRequest
                            .Builder(this)
                            .data(imgUri)
                            .target(object : Target {
                                override fun onStart(placeholder: Drawable?) {}
                                override fun onSuccess(result: Drawable) {
                                    saveImg(result, bookID, fileName)
                                }
                                override fun onError(error: Drawable?) {}
                            })
                            .build()
                            .apply {
                                Coil.imageLoader(this@BookPreviewActivity).enqueue(this)
                            }
                    }
                }
        }

    }

    internal fun saveImg(img: Drawable, bookID: Int, bookName: String) {
        showLoading()
        // The coroutine is tied to the activity lifecycle. Because every Exception is caught,
        // hideLoading is reached on both outcomes.
        lifecycleScope.launch {
            try {
                val bitmap = ImageUtils.drawable2Bitmap(img)
                val saved = ImageUtils.save2Album(
                    bitmap,
                    "电子课本",
                    Bitmap.CompressFormat.JPEG
                )
                // A non-null result from save2Album counts as saved; null shows the failure toast.
                ToastUtils.showShort(if (saved != null) "图片已保存到保存到相册电子课本" else "保存失败")
            } catch (error: Exception) {
                ToastUtils.showShort("保存失败")
            }
            hideLoading()
        }
    }

    companion object {
        fun start(context: Context?, imgUri: String, bookID: Int, bookName: String) {
            val i = Intent(context, BookPreviewActivity::class.java).apply {
                // The new-task flag lets callers pass a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("imgUri", imgUri)
                putExtra("bookID", bookID)
                putExtra("bookName", bookName)
            }
            // A null context means nothing is started.
            context?.startActivity(i)
        }
    }
}
