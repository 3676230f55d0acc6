/*
 * Inflates the image answer row and binds a LocalAnswerData to it. item.content serves both as the
 * image source Coil loads and as the argument for opening the full preview.
 */
package com.selrito.jzjx.commonlib.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.databinding.ItemQuestionDetailImageBinding
import com.selrito.jzjx.commonlib.ui.activity.ImagePreviewActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil

class ImageViewHolder(val parent: ViewGroup) {
    private val binding =
        ItemQuestionDetailImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    fun getViewHolder(): ViewHolder = ViewHolder(binding)


    class ViewHolder(val binding: ItemQuestionDetailImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setItem(item: LocalAnswerData) {
            CoilUtil.loadImg(binding.qaImage, item.content)
            // The preview starts from the clicked view's context, with the same content string
            // that was loaded into the thumbnail.
            binding.qaImage.setOnClickListener {
                ImagePreviewActivity.start(it.context, item.content)
            }
        }

    }
}
