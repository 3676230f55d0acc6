/*
 * Shows the images chosen for upload alongside "add image" slots, and passes user taps back to the
 * host as row positions. Each UploadImageData is either a preview of a uri (type 1) or a picker
 * slot (type 2, as in DEFAULT). Every row inflates the same layout, and binding shows the preview
 * group or the select button. A tap on the add button or on a preview first asks for media read
 * permission through PermissionX, and only calls the registered callback if that is granted.
 * Delete calls its callback straight away. The adapter never edits uriList, so changes to the rows
 * must come from the list's owner.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.Manifest
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemSelectImageBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class SelectImageAdapter(
    private val activity: FragmentActivity,
    private val uriList: List<UploadImageData>
) :
    RecyclerView.Adapter<SelectImageAdapter.ViewHolder>() {

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Adds 30 raw pixels (not dp) below each item, with no top or side gap.
            outRect.set(0, 0, 0, 30)
        }
    }

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_SELECT = 2
    }

    /**
     * The type field holds TYPE_IMAGE (1) or TYPE_SELECT (2). uri is used only for type 1.
     */
    data class UploadImageData(val type: Int, val uri: Uri?) {
        companion object {
            val DEFAULT = UploadImageData(2, null)
        }
    }

    /**
     * All three callbacks start as null. A tap before its setter has been called does nothing
     * because of ?.invoke.
     */
    private var deleteItemClick: ((Int) -> Unit)? = null
    fun setOnDeteleItemClickListener(itemClick: ((Int) -> Unit)) {
        deleteItemClick = itemClick
    }

    private var changeImgItemClick: ((Int) -> Unit)? = null
    fun setOnChangeImgClickListener(itemClick: ((Int) -> Unit)) {
        changeImgItemClick = itemClick
    }

    private var addImgItemClick: ((Int) -> Unit)? = null
    fun setOnAddImgClickListener(itemClick: ((Int) -> Unit)) {
        addImgItemClick = itemClick
    }

    /**
     * viewType is ignored, because both kinds of row share one layout and differ only in
     * visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemSelectImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = uriList[holder.adapterPosition]
        // Every type other than 1 is shown as a picker slot. For example, DEFAULT (type 2) hides
        // displayGroup and shows btnSelectImg.
        if (data.type == TYPE_IMAGE) {
            holder.binding.displayGroup.visible()
            holder.binding.btnSelectImg.gone()
            CoilUtil.loadImg(holder.binding.displayImg, data.uri)
        } else {
            holder.binding.displayGroup.gone()
            holder.binding.btnSelectImg.visible()
        }

        // Listeners are set again on every bind and replace those of a recycled holder. They read
        // adapterPosition at tap time, so they report the row's position when it is clicked.
        holder.binding.btnSelectImg.setOnClickListener {
            // On API 33 and above, allGranted is true only if all three media permissions are
            // granted. Refusing any one of them shows the toast and skips the callback.
            PermissionX.init(this.activity)
                .permissions(
                    // Android 13+ uses the granular media permissions
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) else listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
                .request { allGranted, _, deniedList ->
                    if (allGranted) {
                        addImgItemClick?.invoke(holder.adapterPosition)
                    } else {
                        ToastUtils.showShort(R.string.no_permission)
                    }
                }
        }

        // Delete is not gated by a permission request.
        holder.binding.btnDelete.setOnClickListener { deleteItemClick?.invoke(holder.adapterPosition) }

        holder.binding.displayImg.setOnClickListener {
            // Like the add button, this asks for the media permissions on API 33 and above and
            // for READ_EXTERNAL_STORAGE below that.
            PermissionX.init(this.activity)
                .permissions(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) else listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
                .request { allGranted, _, deniedList ->
                    if (allGranted) {
                        // Uses the same permission gate as the add button, but reports the
                        // position to the change-image callback.
                        changeImgItemClick?.invoke(holder.adapterPosition)
                    } else {
                        ToastUtils.showShort(R.string.no_permission)
                    }
                }
        }

    }

    override fun getItemCount(): Int = uriList.size

    /**
     * Keeps the generated binding so that onBindViewHolder can reach the row's views directly.
     */
    inner class ViewHolder(val binding: ItemSelectImageBinding) :
        RecyclerView.ViewHolder(binding.root)
}
