/*
 * Shows one image, given as a URI string in the launching intent, in a zoomable preview, and lets
 * the user save it to the photo album. start puts the URI under the "imgUri" extra, and initView
 * reads it back and loads it with Coil into the preview view. Once the load succeeds, zoom steps
 * are chosen from the image size. The save button asks for a media or storage permission, reloads
 * the same URI and hands the drawable to saveImg, which writes a JPEG on the lifecycle coroutine
 * scope while a loading indicator shows.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.target.Target
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.databinding.ActivityImagePreviewBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import kotlinx.coroutines.launch

class ImagePreviewActivity : BindingActivity() {

    companion object {

        fun start(context: Context?, imgUri: String) {
            val intent = Intent(
                context, ImagePreviewActivity::class.java
            )
            // NEW_TASK lets a non-Activity context, such as an application context, start this
            // screen; with a null context nothing is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("imgUri", imgUri)
            context?.startActivity(intent)
        }

        fun start(context: Context?, imageUris: List<String>) {

        }
    }

    private lateinit var binding: ActivityImagePreviewBinding

    override fun setViewBinding(): ViewBinding {
        return ActivityImagePreviewBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The cast holds only because setViewBinding inflates this same binding type.
        binding = getViewBinding() as ActivityImagePreviewBinding
        binding.imgPreviewTitlebar.setOnBackClickListener { finish() }

        val imgUri = Uri.parse(intent.getStringExtra("imgUri"))

        val imageView = binding.imgPreview
        val imageLoader = imageView.context.imageLoader
        val request = ImageRequest.Builder(imageView.context)
            .data(imgUri)
            .target(imageView)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {

                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    // Images at least as wide as the screen skip the density check and get the
                    // fixed CENTER_INSIDE steps in the else branch.
                    if (result.drawable.intrinsicWidth < resources.displayMetrics.widthPixels) {
                        val arraySize = result.drawable.intrinsicWidth *
                                resources.displayMetrics.density
                        // If the density-scaled width overflows the screen, or the density is at
                        // most 1, the image is fitted with fixed zoom steps.
                        if (arraySize > resources.displayMetrics.widthPixels ||
                            resources.displayMetrics.density <= 1f
                        ) {
                            binding.imgPreview.apply {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                setScaleLevels(1.0f, 3.0f, 6.0f)
                            }
                        } else {
                            // This ratio always equals the display density. Example: width 400 px,
                            // screen 1080 px and density 2.5 give 1000, which does not overflow,
                            // so scale is 2.5, the levels are 1, 2.5 and 5, and the view zooms to
                            // 2.5 with animation; at width 600 the result is 1500 px, which
                            // overflows, so the other branch runs.
                            val scale = arraySize / result.drawable.intrinsicWidth
                            binding.imgPreview.apply {
                                setScaleLevels(scale / scale, scale, 2 * scale)
                                setScale(scale, true)
                            }
                        }
                    } else {
                        binding.imgPreview.apply {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setScaleLevels(1.0f, 3.0f, 6.0f)
                        }
                    }
                }

                override fun onCancel(request: ImageRequest) {

                }

                override fun onError(request: ImageRequest, result: ErrorResult) {

                }
            })
            .build()
        imageLoader.enqueue(request)

        binding.imgPreviewBtnSave.setOnClickListener {
            // API 33 and above ask for READ_MEDIA_IMAGES, older versions for
            // WRITE_EXTERNAL_STORAGE.
            val perm =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES
                else android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            PermissionX.init(this)
                .permissions(
                    perm
                )
                .request { isGranted: Boolean, _: MutableList<String>, _: MutableList<String> ->
                    if (isGranted) {
                        // A second request for the same URI goes to a plain Target instead of the
                        // view, so the loaded drawable reaches saveImg; when permission is denied
                        // nothing happens.
                        val img = ImageRequest.Builder(this)
                            .data(imgUri)
                            .target(object : Target {
                                override fun onSuccess(result: Drawable) {
                                    saveImg(result)
                                }
                            })
                            .build()
                        this.imageLoader.enqueue(img)
                    }
                }
        }
    }

    override fun initData() {

    }

    private fun saveImg(img: Drawable) {
        showLoading()
        lifecycleScope.launch {
            try {
                val saved = ImageUtils.save2Album(
                    ImageUtils.drawable2Bitmap(img),
                    "wtjy",
                    Bitmap.CompressFormat.JPEG
                )
                // A null result from save2Album counts as failure, and so does any exception
                // caught below; both show the same failure toast.
                ToastUtils.showShort(if (saved != null) "图片已保存到保存到手机相册" else "保存失败")
            } catch (e: Exception) {
                ToastUtils.showShort("保存失败")
            }
            // Placed after the try/catch so the loading shown before launch is hidden on both the
            // success and the caught-failure paths.
            hideLoading()
        }
    }
}
