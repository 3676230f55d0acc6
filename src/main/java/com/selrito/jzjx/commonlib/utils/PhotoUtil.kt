/*
 * Runs gallery selection, camera capture and cropping through one headless PhotoFragment, which is
 * found or added by tag on the given FragmentManager. The public calls only forward to that
 * fragment. The fragment stores the pending callback and, for camera and crop, the output uri,
 * then launches an activity-result contract. deliver hands the result over once and clears the
 * callback. setAuthorities must name the app's FileProvider before camera or crop are used, since
 * their output uris come from it.
 */
package com.selrito.jzjx.commonlib.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.io.File

/**
 * Looking up by tag keeps at most one fragment per manager. executePendingTransactions attaches a
 * new fragment at once, so requireContext and the launchers work within the same call.
 */
private fun getPhotoFragment(manager: FragmentManager): PhotoUtil.PhotoFragment {
    val findFragment = manager.findFragmentByTag("photoFragmen") as? PhotoUtil.PhotoFragment
    val photoFragment: PhotoUtil.PhotoFragment
    if (findFragment != null) {
        photoFragment = findFragment
    } else {
        photoFragment = PhotoUtil.PhotoFragment()
        val transaction = manager.beginTransaction()
        transaction.add(photoFragment, "photoFragmen")
        transaction.commitAllowingStateLoss()
        manager.executePendingTransactions()
    }
    return photoFragment
}

/**
 * Picks a photo from the gallery, takes one with the camera, or crops one, through a headless
 * fragment that holds the activity-result launchers. Each callback gets the result uri, whether it
 * succeeded, and a message for the failure.
 */
object PhotoUtil {

    /**
     * Starts empty; newPhotoUri passes it to FileProvider.getUriForFile, which cannot map files
     * without a matching provider authority.
     */
    private var authorities = ""

    fun setAuthorities(authorities: String) {
        this.authorities = authorities
    }

    fun select(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) =
        select(activity.supportFragmentManager, callback)

    fun select(manager: FragmentManager, callback: (Uri?, Boolean, String) -> Unit) {
        getPhotoFragment(manager).select(callback)
    }

    fun camera(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) =
        camera(activity.supportFragmentManager, callback)

    fun camera(manager: FragmentManager, callback: (Uri?, Boolean, String) -> Unit) {
        getPhotoFragment(manager).camera(callback)
    }

    fun crop(manager: FragmentManager) = CropBuilder(manager)

    class CropBuilder(private val manager: FragmentManager) {
        // Aspect values of zero mean no aspect extras are sent, leaving the crop free-form.
        private var aspectX = 0
        private var aspectY = 0

        fun setAspect(x: Int, y: Int): CropBuilder {
            aspectX = x
            aspectY = y
            return this
        }

        fun build(uri: Uri, callback: (Uri?, Boolean, String) -> Unit) {
            getPhotoFragment(manager).crop(uri, aspectX, aspectY, callback)
        }
    }

    private fun newPhotoUri(context: Context, prefix: String): Uri {
        // mkdirs is harmless when the folder already exists. The file itself is not created here,
        // since the camera or crop app writes into it. Names look like "camera_<millis>.jpg".
        val dir = File(context.cacheDir, "photo").apply { mkdirs() }
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, authorities, file)
    }

    class PhotoFragment : Fragment() {
        /**
         * Only one request is tracked: a new call replaces the callback of any pending request,
         * whose caller then never hears back.
         */
        private var callback: ((Uri?, Boolean, String) -> Unit)? = null
        /**
         * Kept because TakePicture reports only a Boolean and the crop result is not read, so the
         * result handlers need to know where the image was written.
         */
        private var output: Uri? = null

        /**
         * Launchers are registered as property initializers, before the fragment is created, as
         * the Activity Result API requires. GetContent yields the picked uri or null on cancel.
         */
        private val selectLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
            deliver(it, "未选择图片")
        }

        private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) {
            deliver(if (it) output else null, "拍照已取消")
        }

        private val cropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // The returned intent is ignored; success means the image was written to output.
                deliver(if (it.resultCode == Activity.RESULT_OK) output else null, "裁剪已取消")
            }

        fun select(callback: (Uri?, Boolean, String) -> Unit) {
            this.callback = callback
            selectLauncher.launch("image/*")
        }

        fun camera(callback: (Uri?, Boolean, String) -> Unit) {
            this.callback = callback
            output = newPhotoUri(requireContext(), "camera")
            cameraLauncher.launch(output!!)
        }

        fun crop(uri: Uri, aspectX: Int, aspectY: Int, callback: (Uri?, Boolean, String) -> Unit) {
            this.callback = callback
            val out = newPhotoUri(requireContext(), "crop")
            output = out
            // The implicit crop action may have no handler on a device; that case is caught below
            // and reported as a failure.
            val intent = Intent("com.android.camera.action.CROP").apply {
                setDataAndType(uri, "image/*")
                putExtra("crop", "true")
                if (aspectX > 0 && aspectY > 0) {
                    putExtra("aspectX", aspectX)
                    putExtra("aspectY", aspectY)
                }
                putExtra("return-data", false)
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                putExtra(MediaStore.EXTRA_OUTPUT, out)
                // Setting clipData lets the read and write grant flags reach the output uri as
                // well as the input uri.
                clipData = ClipData.newRawUri("", out)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            try {
                cropLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                deliver(null, "没有可用的裁剪应用")
            }
        }

        private fun deliver(uri: Uri?, failure: String) {
            // The callback is cleared before it is invoked, so duplicate or late results are
            // dropped. A non-null uri gives (uri, true, ""), and null gives (null, false,
            // failure).
            val cb = callback ?: return
            callback = null
            if (uri != null) cb(uri, true, "") else cb(null, false, failure)
        }
    }
}
