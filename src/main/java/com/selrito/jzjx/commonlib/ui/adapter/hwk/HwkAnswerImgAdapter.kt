/*
 * Holds the image URLs of an answer. A blank string marks the "add image" slot, which addImg keeps
 * as the last entry. Real images are inserted before that slot. Adding an image to a list of four
 * that still holds the slot removes the slot, and removeImg(pos) restores it when the list holds
 * four real images. The add and delete buttons only forward taps to the registered callbacks.
 * isEdit decides whether real images show a delete button.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import coil.util.CoilUtils
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.ItemHwkAnswerImgBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

/**
 * @Description : 答题界面->添加图片
 */
class HwkAnswerImgAdapter : NotifyAdapter<String, HwkAnswerImgAdapter.Holder>() {

    private var onAdd: (() -> Unit)? = null
    private var onDelete: ((Int) -> Unit)? = null
    /**
     * isEdit is read only while a row is bound, so changing it affects rows only once they are
     * bound again.
     */
    var isEdit: Boolean = true

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            ItemHwkAnswerImgBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindItemHolder(holder: Holder, item: String) {

        // 空白项是“添加图片”占位
        if (item.isBlank()) {
            holder.binding.itemAnswerBtnDel.gone()
            holder.binding.itemAnswerAddText.visible()
            holder.binding.itemAnswerBtnAdd.visible()
            // Cancels any image request still tied to this recycled view, so a late load cannot
            // land on the add slot.
            CoilUtils.dispose(holder.binding.itemAnswerImg)
        } else {
            if(isEdit) {
                holder.binding.itemAnswerBtnDel.visible()
            } else {
                holder.binding.itemAnswerBtnDel.gone()
            }
            if (ClientUtil.isDebug()) {
                Log.i("ImgEdit","AnsImg -> $isEdit")
            }
            holder.binding.itemAnswerAddText.gone()
            holder.binding.itemAnswerBtnAdd.gone()
            holder.binding.itemAnswerImg.load(item) {
                this.scale(Scale.FILL)
            }
        }

        // Both listeners are attached on every bind whether or not the button is visible.
        holder.binding.itemAnswerBtnAdd.setOnClickListener {
            onAdd?.invoke()
        }
        holder.binding.itemAnswerBtnDel.setOnClickListener {
            // The position is read at tap time, so it reflects any shifts caused by earlier
            // inserts or removals.
            onDelete?.invoke(holder.adapterPosition)
        }

    }

    fun addImg(url: String) {

        // This stops a second blank slot from being added.
        if (data.contains("") && url.isBlank()) return
        // With three images plus the slot, the slot is removed first. The new URL then makes four
        // real images and leaves no slot.
        if (data.size == 4 && data.contains(""))
            removeImg("")
        if (data.isEmpty()) {
            addData(0, url)
            return
        }
        // Inserting at size minus one places the URL before the last entry. For example, [a, ""]
        // becomes [a, url, ""].
        addData(data.size - 1, url)
    }

    /**
     * When four real images fill the list, the item at pos is removed and the blank "add" slot is
     * brought back at the end.
     */
    fun removeImg(pos: Int) {

        if (
            data.size == 4 &&
            !data.contains("")
        ) {
            removeData(pos)
            // Appending at the new size puts the slot last. For example, [a, b, c, d] with pos 1
            // becomes [a, c, d, ""].
            addData(data.size, "")
            return
        }

        removeData(pos)
    }

    fun removeImg(url: String) {

        removeData(url)
    }

    fun removeAllImg(){
        // After clearing, addImg("") takes the empty-list branch, which leaves only the add slot.
        clearData()
        addImg("")
    }

    /**
     * Blank slots are not counted, so [a, b, ""] gives 2.
     */
    fun getImgCount(): Int = data.filterNot { it.isBlank() }.size

    fun setOnAddListener(l: () -> Unit) {
        this.onAdd = l
    }

    fun setOnDeleteListener(l: (Int) -> Unit) {
        this.onDelete = l
    }

    inner class Holder(val binding: ItemHwkAnswerImgBinding) :
        RecyclerView.ViewHolder(binding.root)

}
