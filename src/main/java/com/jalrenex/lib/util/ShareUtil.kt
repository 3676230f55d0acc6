package com.jalrenex.lib.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.jalrenex.lib.ui.toast.ToastCompose
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ShareUtil {


    /**
     * @param context 上下文
     * @param title Share title, which can be used as the share dialog box title
     */
    fun share(context: Context?, content: String, title: String = "") {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"

        shareIntent.putExtra(Intent.EXTRA_TEXT, content)

        context?.startActivity(Intent.createChooser(shareIntent, title))
    }

    /**
     *
     * @param context 上下文
     * @param imageFile 分享的图片文件
     * @param title Share title, which can be used as the share dialog box title
     */
    fun shareImage(
        context: Context?,
        imageFile: File,
        title: String = "",
        onStart: () -> Unit = {},
        onStop: () -> Unit = {}
    ) {
        if (context == null) return
        try {
            // The authority must match the FileProvider declared as "<packageName>.provider". A
            // file outside its configured paths throws, which is reported as a toast.
            val imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                imageFile
            )


            shareImage(context, imageUri, title, onStart, onStop)

        } catch (e: Exception) {
            ToastCompose.showErrorShort(context, "生成图片uri失败:$e")
            e.printStackTrace()
        }
    }

    /**
     *
     * @param context 上下文
     * @param imageUri 分享的图片Uri
     * @param title Share title, which can be used as the share dialog box title
     */
    fun shareImage(
        context: Context?,
        imageUri: Uri,
        title: String = "",
        onStart: () -> Unit = {},
        onStop: () -> Unit = {}
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)

        // Lets the receiving app read the content Uri without its own permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context?.startActivity(Intent.createChooser(shareIntent, title))
    }

    /**
     * 分享web端图片
     *
     * @param context 上下文
     * @param title Share title, which can be used as the share dialog box title
     */
    fun shareWebImage(
        context: Context?,
        imageUrl: String,
        title: String = "",
        onStart: () -> Unit = {},
        onStop: () -> Unit = {}
    ) {
        if (context == null) return
        // 创建一个IO协程作用域
        val scope = CoroutineScope(Dispatchers.IO)
        // The download and file write run on IO. The share intent is started on Main.
        scope.launch {
            onStart()
            try {
                // 使用Coil加载图片并转换为Bitmap
                val loader = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .build()

                // Anything other than a SuccessResult, such as an ErrorResult, counts as a failed
                // download.
                val result = (Coil.imageLoader(context).execute(loader) as? SuccessResult)
                if (result == null) {
                    ToastCompose.showErrorShort(context, "下载图片失败")
                    onStop()
                    return@launch
                }

                // 将Bitmap保存到文件中
                val imageFile = File(context.cacheDir, "share_image.jpg")
                // JPEG at quality 90; any transparency in the source is lost.
                FileOutputStream(imageFile).use { out ->
                    result.drawable.toBitmap()
                        .compress(Bitmap.CompressFormat.JPEG, 90, out) // 使用JPEG格式保存，质量为90%

                }
                // 分享图片
                launch(Dispatchers.Main) {
                    // This call goes through the File overload without passing onStart or onStop.
                    // onStop is called once here, after the share is started.
                    shareImage(context, imageFile, title)
                    onStop()
                }
            } catch (e: Exception) {
                ToastCompose.showErrorShort(context, "分享web图片失败:$e")
                // onStop is called on every exit path, so a caller's loading state always ends.
                onStop()
            }
        }
    }

}
