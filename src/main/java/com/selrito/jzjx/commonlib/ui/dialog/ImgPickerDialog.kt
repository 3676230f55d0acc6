/*
 * Shows a bottom sheet with a two-row wheel (camera, gallery) and starts the chosen image source
 * through an ImageFileState. That state is created inside the Compose content in initView, so
 * taking a picture only works after initView has run. The caller passes a behavior code through
 * show. That code is stored before the dialog appears and is handed back with the picked URIs
 * through the listener set by setOnPickListener.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.net.Uri
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.github.gzuliyujiang.wheelview.contract.TextProvider
import com.jalrenex.lib.storage.ImageFileState
import com.jalrenex.lib.storage.rememberImageFileState
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogPickerBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class ImgPickerDialog : BaseDialog<DialogPickerBinding>() {
    /**
     * Wheel rows, filled once in init, always in the order camera then album.
     */
    private val pickerData = mutableListOf<TextProvider>()
    /**
     * Tracks the wheel's current row; the OK button reads it to choose the source.
     */
    private var currentType = ImagePickerData.TYPE_CAMERA
    /**
     * Caller-supplied tag returned unchanged with the picked URIs; stays -1 if show(behavior, …)
     * was not used.
     */
    private var currentBehavior = -1
    private var onPick: ((Int, List<Uri>) -> Unit)? = null
    /**
     * Stays null until the Compose content runs; until then the pick calls below do nothing.
     */
    private var fileState: ImageFileState? = null
    private var isMultiImg = false

    init {
        pickerData.add(ImagePickerData(ImagePickerData.TYPE_CAMERA, "拍照"))
        pickerData.add(ImagePickerData(ImagePickerData.TYPE_ALBUM, "图库"))
    }

    override fun initView() {
        binding.pickerView.setData(pickerData)
        // Every row is an ImagePickerData, so the filtered indices match the wheel's indices. For
        // example, TYPE_ALBUM gives 1, and an unknown type gives -1, which falls back to row 0.
        val index = pickerData.filterIsInstance<ImagePickerData>().indexOfFirst { it.id == currentType }
        binding.pickerView.setDefaultPosition(if (index >= 0) index else 0)
        binding.pickerBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.pickerView.setOnOptionSelectedListener { _, data ->
            if (data is ImagePickerData) {
                currentType = data.id
            }
        }
        binding.pickerBtnOK.setOnClickListener {
            // Any type other than TYPE_CAMERA opens the gallery.
            when (currentType) {
                ImagePickerData.TYPE_CAMERA -> {
                    pickCamera()
                }

                else -> {
                    pickAlbumSingle()
                }
            }
        }
        binding.composeView.setContent {
            // Empty results are dropped, so the listener only ever receives at least one URI.
            fileState = rememberImageFileState { uris, _ ->
                if (uris.isNotEmpty()) {
                    onPick?.invoke(currentBehavior, uris)
                }
            }
        }
    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun setDialogWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun setDialogAnimStyle(): Int {
        return R.style.DialogAnimBottom
    }

    /**
     * Only Int (behavior) and Boolean (multi flag) are taken; other values are ignored.
     */
    override fun onUpdate(data: Any?) {
        if(data is Int){
            currentBehavior = data
        }
        if(data is Boolean){
            isMultiImg = data
        }
    }

    fun setOnPickListener(l: (Int, List<Uri>) -> Unit) {
        onPick = l
    }

    /**
     * 打开相机
     */
    private fun pickCamera() {
        fileState?.takeFromCamera()
    }

    /**
     * 从相册选择(单张)
     */
    private fun pickAlbumSingle() {
        fileState?.takeFromGallery()
    }

    fun show(behavior: Int, manager: FragmentManager, isMulti: Boolean = false) {
        // Both values are stored before show(manager), so they are already set when the dialog's
        // views are created.
        onUpdate(behavior)
        onUpdate(isMulti)
        show(manager)
    }

    /**
     * Row model for the wheel; provideText supplies the label it displays.
     */
    data class ImagePickerData(val id: Int, val name: String) : TextProvider {
        companion object{
            const val TYPE_CAMERA = 0x001
            const val TYPE_ALBUM = 0x002
        }
        override fun provideText(): String {
            return name
        }

    }
}
