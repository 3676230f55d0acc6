/*
 * Renders a list of IM SDK messages in a RecyclerView with one layout per message element type.
 * getItemViewType returns each message's elemType, onCreateViewHolder maps that code to a text,
 * sound or image holder, and onBindViewHolder reads the same code back from the holder to cast it.
 * Every layout has an incoming and an outgoing group, and isSelf decides which group is shown and
 * filled while the other is hidden. Codes other than the three handled ones get the text layout.
 * The nested ItemDecoration spaces the rows vertically.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.FileUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ItemImAudioBinding
import com.selrito.jzjx.teacher.databinding.ItemImImageBinding
import com.selrito.jzjx.teacher.databinding.ItemImTextBinding
import java.io.File

/**
 * 类  名：IMAdapter
 * 功能描述：教師端消息列表
 *
 */
class IMAdapter(private val data: List<V2TIMMessage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * viewType is the elemType returned by getItemViewType, so each branch key here must match the
     * codes that onBindViewHolder checks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                TextHolder(ItemImTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                AudioHolder(ItemImAudioBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                ImageHolder(ItemImImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            else -> {
                TextHolder(ItemImTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row is read through holder.adapterPosition, not the position argument.
        val item = data[holder.adapterPosition]
        when (holder.itemViewType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                holder as TextHolder
                // Both groups are set on every bind because a recycled holder may last have shown
                // a message from the other side.
                if (item.isSelf) {
                    holder.binding.imTextInGroup.gone()
                    holder.binding.imTextOutGroup.visible()
                    holder.binding.imTextOut.text = item.textElem.text
                } else {
                    holder.binding.imTextInGroup.visible()
                    holder.binding.imTextOutGroup.gone()
                    holder.binding.imTextIn.text = item.textElem.text
                }
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                holder as ImageHolder
                if (item.isSelf) {
                    holder.binding.imImgInGroup.gone()
                    holder.binding.imImgOutGroup.visible()
                    // Outgoing images are loaded from the local file at imageElem.path.
                    CoilUtil.loadImg(holder.binding.imImgOut, File(item.imageElem.path))
                } else {
                    holder.binding.imImgInGroup.visible()
                    holder.binding.imImgOutGroup.gone()
                    // Incoming images use the first imageList entry of the large type, whose uuid
                    // and type are passed to FileUtil.getChatImgUrl to get what CoilUtil loads.
                    val largeImg = item.imageElem.imageList.first {
                        it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE
                    }
                    val imgFile = FileUtil.getChatImgUrl(largeImg.uuid, largeImg.type)
                    CoilUtil.loadImg(holder.binding.imImgIn, imgFile)
                }

            }
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                holder as AudioHolder
                if (item.isSelf) {
                    holder.binding.imAudioInGroup.gone()
                    holder.binding.imAudioOutGroup.visible()
                    // The duration is followed by a ″ mark, so a duration of 5 shows as 5″.
                    holder.binding.imAudioOut.text = "${item.soundElem.duration}″"
                } else {
                    holder.binding.imAudioInGroup.visible()
                    holder.binding.imAudioOutGroup.gone()
                    holder.binding.imAudioIn.text = "${item.soundElem.duration}″"
                }

            }
            else -> {
                holder as TextHolder
            }
        }
    }

    override fun getItemCount(): Int {

        return data.size
    }

    /**
     * This code picks the layout in onCreateViewHolder and the bind branch in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        return data[position].elemType
    }

    inner class TextHolder(val binding: ItemImTextBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class AudioHolder(val binding: ItemImAudioBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ImageHolder(val binding: ItemImImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Gives every row the same vertical spacing regardless of message type.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Sets 10dp above and below each row, converted to pixels by DimenUtil.dpToPx, so two
            // adjacent rows end up 20dp apart and there is no horizontal inset.
            outRect.set(0, DimenUtil.dpToPx(parent.context, 10f), 0, DimenUtil.dpToPx(parent.context, 10f))
        }
    }
}
